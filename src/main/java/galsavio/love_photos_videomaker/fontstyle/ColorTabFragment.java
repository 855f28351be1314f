/*
 * Builds a tab page with a seek bar that sets the preview's text size and a four-column grid of
 * color swatches. The swatches are drawn on a background thread, the multicolor image first and
 * then one circle per entry in colorIds, and handed to an ImageOptionAdapter on the UI thread. The
 * preview is reached through the static MyTextActivity.previewText, and size changes are dropped
 * while it is null.
 */
package galsavio.love_photos_videomaker.fontstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ColorTabFragment extends Fragment {

    private RecyclerView colorList;
    /**
     * Decoded on the UI thread before the worker starts, and used as swatch 0.
     */
    private Bitmap colorBitmap;
    private int textSize;

    /**
     * The same 19 resources in the same order as MyTextActivity.textColors, which that class reads
     * at position - 1 to match the swatch order built below.
     */
    int[] colorIds = {
            R.color.meterial0,
            R.color.meterial1,
            R.color.meterial2,
            R.color.meterial3,
            R.color.meterial4,
            R.color.meterial5,
            R.color.meterial6,
            R.color.meterial7,
            R.color.meterial8,
            R.color.meterial9,
            R.color.meterial10,
            R.color.meterial11,
            R.color.meterial12,
            R.color.meterial13,
            R.color.meterial14,
            R.color.meterial15,
            R.color.meterial16,
            R.color.meterial17,
            R.color.meterial19,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_tab, container, false);
        DiscreteSeekBar textSizeSeek = (DiscreteSeekBar) view.findViewById(R.id.text_size);
        colorList = (RecyclerView) view.findViewById(R.id.color_recyler);
        colorList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.multi_color);
        textSizeSeek.setMax(100);
        textSizeSeek.setProgress(45);
        textSizeSeek.setMin(0);
        textSizeSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (MyTextActivity.previewText != null) {
                    // Maps seek values 0..100 to 25..75 sp, truncating the half; the default 45
                    // gives 22 + 25 = 47.
                    textSize = (int) (value * .5);
                    textSize += 25;
                    MyTextActivity.previewText.setTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Swatch bitmaps are built off the UI thread, and the adapter is set back on it because
        // RecyclerView may only be touched there. The activity is kept, as getActivity() is null
        // once the fragment is detached.
        final Activity activity = getActivity();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // creating color palette
                final ArrayList<Bitmap> bitList = new ArrayList<>();
                bitList.add(colorBitmap);
                // Nineteen circles, one per colorIds entry, so grid position i + 1 shows
                // colorIds[i], the offset applyTextColor relies on.
                for (int i = 0; i < 19; i++) {
                    bitList.add(createColorCircle(ContextCompat.getColor(activity, colorIds[i])));
                }

                // RecyclerView may only be changed on the UI thread, so the finished list is
                // posted back there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        colorList.setAdapter(new ImageOptionAdapter(activity, bitList, SelectedColors.TabIds.COLORTAB));
                    }
                });
            }
        });
        t.start();
        return view;
    }

    /**
     * Draws a 120 by 120 transparent bitmap holding a colored disc with a white rim, centered at
     * (55, 55).
     */
    private Bitmap createColorCircle(int color) {
        Bitmap icon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap = icon.copy(icon.getConfig(), true);
        // color circle
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // white circle
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);

        // The white disc of radius 38 is drawn first and the colored disc of radius 35 over it,
        // leaving a 3 px white ring; the reverse order would hide the color.
        canvas.drawCircle(55, 55, 38, whitePaint);
        canvas.drawCircle(55, 55, 35, paint);
        return mutableBitmap;
    }
}
