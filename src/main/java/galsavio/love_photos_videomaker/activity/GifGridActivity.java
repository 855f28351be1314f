/*
 * Shows a full-screen grid of 36 sticker icons under a banner ad, and hands the tapped sticker
 * back to the calling activity as a result. onCreate calls loadGifItems, which builds one GifItem
 * per entry of gifIcons and attaches the frame list that getFrameIds returns for the same index.
 * The filled list is passed by reference to GifAdapter, which draws each cell either as a static
 * image or as an animated GifDrawable. A tap packs the item and its position into an Intent, sets
 * RESULT_OK and finishes, so the caller receives it in onActivityResult.
 */
package galsavio.love_photos_videomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import galsavio.love_photos_videomaker.GifItem;
import galsavio.love_photos_videomaker.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifGridActivity extends Activity {

    private ArrayList<GifItem> gifItems = new ArrayList<>();
    /**
     * Grid icons in display order, 36 entries matching cases 0 to 35 of getFrameIds. Index i here
     * must line up with case i there: index 9 is gif_icon11 and case 9 returns the gif11 frames.
     * Inserting or removing an icon shifts every later pairing unless the switch is renumbered the
     * same way.
     */
    private Integer[] gifIcons = new Integer[]{
		R.drawable.gif_icon1, R.drawable.gif_icon2,
		R.drawable.gif_icon3, R.drawable.gif_icon4,
		R.drawable.gif_icon5, R.drawable.gif_icon6,
		R.drawable.gif_icon7, R.drawable.gif_icon8,
		R.drawable.gif_icon9, R.drawable.gif_icon11,
		R.drawable.gif_icon12, R.drawable.gif_icon13,
		R.drawable.gif_icon14,
		R.drawable.gif_icon15, R.drawable.gif_icon16,
		R.drawable.gif_icon17, R.drawable.gif_icon18,
		R.drawable.gif_icon19, R.drawable.gif_icon20,
		R.drawable.gif_icon24, R.drawable.gif_icon26,
		R.drawable.gif_icon32,
		R.drawable.gif_icon33, R.drawable.gif_icon34,
		R.drawable.gif_icon35, R.drawable.gif_icon36,
		R.drawable.gif_icon37, R.drawable.gif_icon38,
		R.drawable.gif_icon39,
		R.drawable.gif_icon40, R.drawable.gif_icon43,
		R.drawable.gif_icon44, R.drawable.gif_icon45,
		R.drawable.gif_icon46, R.drawable.gif_icon49,
		R.drawable.gif_icon50
	};
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws; the
        // fullscreen flag then hides the status bar as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gif_grid_lay);


        final AdView adView = (AdView)findViewById(R.id.adView);
        // The device id registered as a test device is read from a string resource rather than
        // written in code.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();
        // When the ad fails to load, the banner is set to GONE so it takes no layout space and
        // leaves the grid more room.
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdFailedToLoad(int i) {
                                     adView.setVisibility(View.GONE);
                                 }
                             }

        );
        adView.loadAd(adRequest);




        GridView gifGrid = (GridView) findViewById(R.id.grid_anim);
        // The list must be filled before the adapter is built at the end of onCreate. The adapter
        // shares this same ArrayList, so later changes to gifItems show up in the grid only after
        // the adapter is notified.
        loadGifItems(gifIcons);
        titleText = (TextView) findViewById(R.id.text1);
        // The title is a fixed literal, not a string resource.
        titleText.setText("Gif Stickers");
        gifGrid.setAdapter(new GifAdapter(this, gifItems));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the VM to collect garbage; it does not force a collection.
        System.gc();
    }

    /**
     * Maps a grid position to the drawable ids of that sticker's frames, in playback order. Frame
     * counts vary from 2 to 8: position 9 yields 5 gif11 frames, and position 11 yields 2 gif13
     * frames. Every branch assigns an array, so the method never returns null.
     */
    int[] getFrameIds(int selectedGifPosition) {
        int[] imageIds = null;
        switch (selectedGifPosition) {
            case 0:
                imageIds = new int[]{R.drawable.gif1_1, R.drawable.gif1_2, R.drawable.gif1_3, R.drawable.gif1_4,
                        R.drawable.gif1_5, R.drawable.gif1_6, R.drawable.gif1_7, R.drawable.gif1_8};
                break;
            case 1:
                imageIds = new int[]{R.drawable.gif2_1, R.drawable.gif2_2, R.drawable.gif2_3, R.drawable.gif2_4,
                        R.drawable.gif2_5, R.drawable.gif2_6, R.drawable.gif2_7, R.drawable.gif2_8};
                break;
            case 2:
                imageIds = new int[]{R.drawable.gif3_1, R.drawable.gif3_2, R.drawable.gif3_3, R.drawable.gif3_4,
                        R.drawable.gif3_5, R.drawable.gif3_6, R.drawable.gif3_7, R.drawable.gif3_8};
                break;
            case 3:
                imageIds = new int[]{R.drawable.gif4_1, R.drawable.gif4_2, R.drawable.gif4_3, R.drawable.gif4_4,
                        R.drawable.gif4_5, R.drawable.gif4_6, R.drawable.gif4_7, R.drawable.gif4_8};
                break;
            case 4:
                imageIds = new int[]{R.drawable.gif5_1, R.drawable.gif5_2, R.drawable.gif5_3, R.drawable.gif5_4,
                        R.drawable.gif5_5, R.drawable.gif5_6, R.drawable.gif5_7, R.drawable.gif5_8};
                break;
            case 5:
                imageIds = new int[]{R.drawable.gif6_1, R.drawable.gif6_2, R.drawable.gif6_3, R.drawable.gif6_4,
                        R.drawable.gif6_5, R.drawable.gif6_6, R.drawable.gif6_7, R.drawable.gif6_8};
                break;
            case 6:
                imageIds = new int[]{R.drawable.gif7_1, R.drawable.gif7_2, R.drawable.gif7_3, R.drawable.gif7_4};
                break;
            case 7:
                imageIds = new int[]{R.drawable.gif8_1, R.drawable.gif8_2, R.drawable.gif8_3, R.drawable.gif8_4,
                        R.drawable.gif8_5, R.drawable.gif8_6, R.drawable.gif8_7, R.drawable.gif8_8};
                break;
            case 8:
                imageIds = new int[]{R.drawable.gif9_1, R.drawable.gif9_2, R.drawable.gif9_3, R.drawable.gif9_4,
                        R.drawable.gif9_5, R.drawable.gif9_6, R.drawable.gif9_7, R.drawable.gif9_8};
                break;
            case 9:
                imageIds = new int[]{R.drawable.gif11_1, R.drawable.gif11_2, R.drawable.gif11_3, R.drawable.gif11_4, R.drawable.gif11_5};
                break;
            case 10:
                imageIds = new int[]{R.drawable.gif12_1, R.drawable.gif12_2, R.drawable.gif12_3, R.drawable.gif12_4,
                        R.drawable.gif12_5, R.drawable.gif12_6, R.drawable.gif12_7, R.drawable.gif12_8};
                break;
            case 11:
                imageIds = new int[]{R.drawable.gif13_1, R.drawable.gif13_2};
                break;
            case 12:
                imageIds = new int[]{R.drawable.gif14_1, R.drawable.gif14_2, R.drawable.gif14_3, R.drawable.gif14_4,
                        R.drawable.gif14_5, R.drawable.gif14_6, R.drawable.gif14_7, R.drawable.gif14_8};
                break;
            case 13:
                imageIds = new int[]{R.drawable.gif15_1, R.drawable.gif15_2, R.drawable.gif15_3, R.drawable.gif15_4,
                        R.drawable.gif15_5, R.drawable.gif15_6, R.drawable.gif15_7};
                break;
            case 14:
                imageIds = new int[]{R.drawable.gif16_1, R.drawable.gif16_2, R.drawable.gif16_3, R.drawable.gif16_4,
                        R.drawable.gif16_5, R.drawable.gif16_6, R.drawable.gif16_7, R.drawable.gif16_8};
                break;
            case 15:
                imageIds = new int[]{R.drawable.gif17_1, R.drawable.gif17_2};
                break;
            case 16:
                imageIds = new int[]{R.drawable.gif18_1, R.drawable.gif18_2, R.drawable.gif18_3, R.drawable.gif18_4,
                        R.drawable.gif18_5, R.drawable.gif18_6, R.drawable.gif18_7, R.drawable.gif18_8};
                break;
            case 17:
                imageIds = new int[]{R.drawable.gif19_1, R.drawable.gif19_2};
                break;
            case 18:
                imageIds = new int[]{R.drawable.gif20_1, R.drawable.gif20_2, R.drawable.gif20_3, R.drawable.gif20_4,
                        R.drawable.gif20_5, R.drawable.gif20_6, R.drawable.gif20_7};
                break;
            case 19:
                imageIds = new int[]{R.drawable.gif24_1, R.drawable.gif24_2, R.drawable.gif24_3, R.drawable.gif24_4,
                        R.drawable.gif24_5, R.drawable.gif24_6, R.drawable.gif24_7, R.drawable.gif24_8};
                break;
            case 20:
                imageIds = new int[]{R.drawable.gif26_1, R.drawable.gif26_2, R.drawable.gif26_3, R.drawable.gif26_4,
                        R.drawable.gif26_5, R.drawable.gif26_6};
                break;
            case 21:
                imageIds = new int[]{R.drawable.gif32_1, R.drawable.gif32_2, R.drawable.gif32_3, R.drawable.gif32_4,
                        R.drawable.gif32_5, R.drawable.gif32_6, R.drawable.gif32_7, R.drawable.gif32_8};
                break;
            case 22:
                imageIds = new int[]{R.drawable.gif33_1, R.drawable.gif33_2, R.drawable.gif33_3, R.drawable.gif33_4,
                        R.drawable.gif33_5, R.drawable.gif33_6, R.drawable.gif33_7, R.drawable.gif33_8};
                break;
            case 23:
                imageIds = new int[]{R.drawable.gif34_1, R.drawable.gif34_2, R.drawable.gif34_3, R.drawable.gif34_4,
                        R.drawable.gif34_5, R.drawable.gif34_6, R.drawable.gif34_7, R.drawable.gif34_8};
                break;
            case 24:
                imageIds = new int[]{R.drawable.gif35_1, R.drawable.gif35_2, R.drawable.gif35_3, R.drawable.gif35_4,
                        R.drawable.gif35_5, R.drawable.gif35_6, R.drawable.gif35_7, R.drawable.gif35_8};
                break;
            case 25:
                imageIds = new int[]{R.drawable.gif36_1, R.drawable.gif36_2, R.drawable.gif36_3, R.drawable.gif36_4};
                break;
            case 26:
                imageIds = new int[]{R.drawable.gif37_1, R.drawable.gif37_2, R.drawable.gif37_3, R.drawable.gif37_4,
                        R.drawable.gif37_5, R.drawable.gif37_6};
                break;
            case 27:
                imageIds = new int[]{R.drawable.gif38_1, R.drawable.gif38_2, R.drawable.gif38_3, R.drawable.gif38_4,
                        R.drawable.gif38_5, R.drawable.gif38_6, R.drawable.gif38_7, R.drawable.gif38_8};
                break;
            case 28:
                imageIds = new int[]{R.drawable.gif39_1, R.drawable.gif39_2, R.drawable.gif39_3, R.drawable.gif39_4,
                        R.drawable.gif39_5, R.drawable.gif39_6, R.drawable.gif39_7, R.drawable.gif39_8};
                break;
            case 29:
                imageIds = new int[]{R.drawable.gif40_1, R.drawable.gif40_2, R.drawable.gif40_3, R.drawable.gif40_4,
                        R.drawable.gif40_5, R.drawable.gif40_6, R.drawable.gif40_7, R.drawable.gif40_8};
                break;
            case 30:
                imageIds = new int[]{R.drawable.gif43_1, R.drawable.gif43_2, R.drawable.gif43_3, R.drawable.gif43_4};
                break;
            case 31:
                imageIds = new int[]{R.drawable.gif44_1, R.drawable.gif44_2, R.drawable.gif44_3, R.drawable.gif44_4,
                        R.drawable.gif44_5, R.drawable.gif44_6, R.drawable.gif44_7, R.drawable.gif44_8};
                break;
            case 32:
                imageIds = new int[]{R.drawable.gif45_1, R.drawable.gif45_2};
                break;
            case 33:
                imageIds = new int[]{R.drawable.gif46_1, R.drawable.gif46_2, R.drawable.gif46_3};
                break;
            case 34:
                imageIds = new int[]{R.drawable.gif49_1, R.drawable.gif49_2, R.drawable.gif49_3, R.drawable.gif49_4};
                break;
            case 35:
                imageIds = new int[]{R.drawable.gif50_1, R.drawable.gif50_2, R.drawable.gif50_3, R.drawable.gif50_4,
                        R.drawable.gif50_5, R.drawable.gif50_6, R.drawable.gif50_7, R.drawable.gif50_8};
                break;

            // Any position outside 0 to 35, including negative ones, falls back to the same eight
            // gif1 frames as case 0.
            default:
                imageIds = new int[]{R.drawable.gif1_1, R.drawable.gif1_2, R.drawable.gif1_3, R.drawable.gif1_4,
                        R.drawable.gif1_5, R.drawable.gif1_6, R.drawable.gif1_7, R.drawable.gif1_8};
                break;

        }
        return imageIds;
    }

    /**
     * For each index i, builds a GifItem holding the icon id, the name "gif_" + (i + 1) and the
     * frames for position i, and appends it to gifItems. The name follows the array index, not the
     * resource number: index 9 becomes "gif_10" even though it shows the gif11 icon and frames.
     * Each call appends again, so calling it twice would list every sticker twice.
     */
    private void loadGifItems(Integer[] iconIds) {
        // An exception from any item ends the loop; items added before it stay in the list, and
        // the grid shows only those.
        try {

            for (int i = 0; i < iconIds.length; i++) {
                GifItem gifItem = new GifItem();

                gifItem.setImageId(iconIds[i]);
                gifItem.setName("gif_" + (i + 1));
                int[] imageIds = getFrameIds(i);
                if (imageIds == null) {
                    imageIds = new int[]{R.drawable.gif1_1, R.drawable.gif1_2};
                }
                gifItem.setFrameIds(imageIds);
                this.gifItems.add(gifItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving by Back never calls setResult, so the caller gets the default RESULT_CANCELED
        // with no data.
        super.onBackPressed();

    }


    /**
     * Adapter for the grid. It reads the list it was given without copying it, and reuses inflated
     * cells through a view holder stored in each cell's tag.
     */
    class GifAdapter extends BaseAdapter {
        private Context context;
        private final ArrayList<GifItem> gifItems;

        @Override
        public Object getItem(int position) {
            // Returns the GifItem at that position; an out-of-range position throws from
            // ArrayList.get.
            return getGifItem(position);
        }

        GifAdapter(Context context, ArrayList<GifItem> gifItems) {
            this.context = context;
            this.gifItems = gifItems;
        }

        @Override
        public int getCount() {
            return gifItems.size();
        }

        public GifItem getGifItem(int position) {
            return gifItems.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            GifViewHolder gifViewHolder;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with attachToRoot false lets the GridView's layout params
                // apply without adding the cell to the parent twice.
                view = layoutInflater.inflate(R.layout.grid_anim_view, viewGroup, false);
                gifViewHolder = new GifViewHolder();
                gifViewHolder.imageView = (GifImageView) view.findViewById(R.id.gif_img);
                // The holder is kept in the view's tag, so a recycled view skips the findViewById
                // lookup.
                view.setTag(gifViewHolder);
            } else {
                gifViewHolder = (GifViewHolder) view.getTag();
            }

            final GifItem item = getGifItem(position);
            // Items not marked as GIFs show their static icon resource; GIF items are decoded into
            // an animated drawable instead.
            if (!item.isGif()) {
                gifViewHolder.imageView.setImageResource(item.getImageId());
            } else {
                try {
                    GifDrawable gifDrawable = new GifDrawable(item.getGifId());
                    // In the android-gif-drawable library, a loop count of 0 means the animation
                    // repeats forever.
                    gifDrawable.setLoopCount(0);
                    gifViewHolder.imageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // The listener is replaced on each bind because the captured position and item
            // change as views are recycled.
            gifViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller receives group 0, the grid position under "stickerposition" and
                    // the GifItem itself under "gif_obj". For putExtra to accept the item, GifItem
                    // must be Parcelable or Serializable.
                    intent.putExtra("group", 0);
                    intent.putExtra("stickerposition", position);
                    intent.putExtra("gif_obj", item);
                    // setResult runs before finish so the result is delivered to the caller; both
                    // calls go to the enclosing activity.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }

        /**
         * Per-cell cache of the GifImageView, created once when a cell is inflated and read back
         * from the view's tag when the cell is reused.
         */
        class GifViewHolder {
            GifImageView imageView;
        }

    }
}
