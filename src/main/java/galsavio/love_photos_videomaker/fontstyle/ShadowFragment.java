/*
 * Controls the drop shadow of the shared preview text in MyTextActivity. A seek bar from 0 to 100
 * sets an equal x/y shadow offset of 0..20, painted in the shadow color kept in SelectedColors. A
 * four-column grid shows twenty color swatches, which are drawn on a worker thread and given to
 * ImageOptionAdapter tagged with the shadow tab id. The offset is static and survives recreation
 * of the fragment, except when the one-shot reset flag in SelectedColors asks for it to be zeroed.
 */
package galsavio.love_photos_videomaker.fontstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galsavio.love_photos_videomaker.DiscreteSeekBar;
import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.SelectedColors;
import galsavio.love_photos_videomaker.activity.MyTextActivity;
import galsavio.love_photos_videomaker.adapter.ImageOptionAdapter;

import java.util.ArrayList;

public class ShadowFragment extends Fragment {


    private RecyclerView recyclerView;
    /**
     * Static, so it keeps its value when the fragment is recreated; the seek-bar mapping keeps it
     * within 0..20.
     */
    public static int shadowOffset=0;

    /**
     * Color resource ids whose order fixes the swatch order in the grid; the loop that draws them
     * reads exactly twenty entries.
     */
    int[] colors=new int[]{R.color.meterial0,R.color.meterial1,R.color.meterial2,R.color.meterial3,R.color.meterial4,R.color.meterial5,R.color.meterial6,R.color.meterial7,R.color.meterial8,R.color.meterial9,R.color.meterial10,R.color.meterial11,R.color.meterial12,R.color.meterial13,R.color.meterial14,R.color.meterial15,R.color.meterial16,R.color.meterial17,R.color.meterial18,R.color.meterial19};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.shadow_layout, container, false);

        DiscreteSeekBar seekbar= (DiscreteSeekBar) view.findViewById(R.id.shadow_Seekbar);

        // With a maximum of 100, the mapping in the listener gives offsets from 0 to 20.
        seekbar.setMax(100);

        // One-shot reset: the flag is cleared first so it fires only once. The bar is zeroed
        // before the listener below is attached, so this reset does not invoke onProgressChanged.
        if (SelectedColors.resetShadow){

            SelectedColors.resetShadow=false;

            shadowOffset=0;

            seekbar.setProgress(0);

        }
        seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if(MyTextActivity.previewText!=null)
                {

                    // Integer arithmetic that multiplies before dividing, e.g. value 37 gives 74 /
                    // 10 = 7, where 37 / 10 * 2 would give 6. Values 0..4 give 0 and 100 gives 20.
                    shadowOffset = ((value * 2) / 10);
                    // Blur radius is fixed at 1.5, and equal dx and dy shift the shadow diagonally
                    // down-right. The color is read on every change, so a newly picked shadow
                    // color takes effect the next time the bar moves.
                    MyTextActivity.previewText.setShadowLayer(1.5f, shadowOffset, shadowOffset, SelectedColors.shadowColor);

                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        //Recycler view for selecting colors
        recyclerView= (RecyclerView) view.findViewById(R.id.shadow_recyler);
        // Four columns with twenty swatches gives five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));

        // Swatches are drawn off the main thread, and the adapter is set back on the UI thread.
        // The loop bound of 20 must match the length of colors. The activity is kept, as
        // getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Bitmap> circleBitmaps=new ArrayList<>();

                        for (int i=0;i<20;i++){

                            // ContextCompat.getColor turns the resource id into an ARGB int before
                            // it is drawn into a swatch.
                            circleBitmaps.add(createColorCircle(ContextCompat.getColor(activity,colors[i])));
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Bitmaps are in the same order as the colors array, and the
                                // SHADOWTAB id goes to the adapter along with them.
                                recyclerView.setAdapter(new ImageOptionAdapter(activity, circleBitmaps, SelectedColors.TabIds.SHADOWTAB));
                            }
                        });
                    }
                }
        ).start();

        return view;
    }

    // Draws a color swatch: a filled circle inside a white ring
    private Bitmap createColorCircle(int color){

        // 120x120 ARGB_8888 bitmap, so the corners outside the circles stay transparent.
        Bitmap bitmap= Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap=bitmap.copy(bitmap.getConfig(),true);

        // The canvas draws into the mutable copy, and that copy is what the method returns.
        Canvas canvas=new Canvas(mutableBitmap);

        Paint colorPaint=new Paint();
        colorPaint.setColor(color);
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);

        Paint whitePaint=new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);

        // White is drawn first with radius 38 and the color on top with radius 35, leaving a
        // 3-pixel white ring. Centred at 55, the outer circle spans 17..93, inside the 120-pixel
        // square.
        canvas.drawCircle(55,55,38,whitePaint);
        canvas.drawCircle(55,55,35,colorPaint);

        return mutableBitmap;

    }
}
