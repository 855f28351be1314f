/*
 * Lets the user type a caption, style it live in a preview TextView and hand back a bitmap of the
 * styled text. Every edit rebuilds the space-padded preview string, either plain or with a random
 * color per character, depending on previewColored. Pager pages report picks through the color and
 * shadow listeners, which update the preview and the shared SelectedColors values. previewText is
 * static so fragments can reach it, and it is valid only between onCreate and onDestroy. Done
 * draws the preview into a bitmap, trims it to its non-transparent pixels, stores it in screenshot
 * and finishes with RESULT_OK.
 */
package galsavio.love_photos_videomaker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.SelectedColors;
import galsavio.love_photos_videomaker.adapter.ImageOptionAdapter;
import galsavio.love_photos_videomaker.adapter.TabPagerAdapter;
import galsavio.love_photos_videomaker.fontstyle.ShadowFragment;

import java.util.Random;

public class MyTextActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, ImageOptionAdapter.OnColorSelectedListener,
        ImageOptionAdapter.OnShadowSelectedListener {

    /**
     * Kept as a field so onTabSelected can switch pages.
     */
    private ViewPager viewPager;
    private String[] tabTitles = {"TEXT", "SHADOW", "FONTS"};

    // preview TextView
    public static TextView previewText;
    /**
     * Typed text padded with one space on each side, for example "hi" becomes " hi ".
     */
    public static String previewContent;
    private EditText textInput;
    /**
     * Cropped image of the preview, set when Done is pressed; the activity finishes with no result
     * Intent, so this static field carries the result.
     */
    public static Bitmap screenshot;

    /**
     * True while characters get random colors: set by swatch position 0, cleared by applyTextColor
     * and read by the text watcher on each edit.
     */
    private boolean previewColored;

    // color Array
    int[] textColors = {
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
    /**
     * Twenty entries, indexed by position directly in onShadowSelected, unlike textColors, which
     * is offset by one.
     */
    int[] shadowColors = {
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
            R.color.meterial18,
            R.color.meterial19
    };
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.text_lay);

        textInput = (EditText) findViewById(R.id.text_enter);
        previewText = (TextView) findViewById(R.id.preview_text);
        ImageButton done = (ImageButton) findViewById(R.id.done);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is read rather than the changed range, so the preview is rebuilt
                // from scratch on every edit.
                previewContent = " " + textInput.getText().toString() + " ";
                if (previewColored) {
                    // changing the color of each character to random color
                    Spannable s2 = new SpannableString(previewContent);
                    // Each character, the two padding spaces included, gets its own fresh random
                    // color, so all colors change on every keystroke; typing "ab" colors the four
                    // characters of " ab ".
                    int len = previewContent.length();
                    for (int i = 0; i < len; i++) {
                        s2.setSpan(new ForegroundColorSpan(randomColor()), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previewText.setText(s2, TextView.BufferType.SPANNABLE);
                } else {
                    previewText.setText(previewContent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scrolls down after the preview is re-laid out so growing text stays in view.
                previewText.invalidate();
                previewText.requestLayout();
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        });

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Three pages, with titles from tabTitles.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), 3, tabTitles);
        viewPager.setAdapter(adapter);
        // Syncs the tab indicator with swipes, while onTabSelected below handles taps on tabs.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text still equal to "PREVIEW", or only the padding spaces, counts as nothing entered.
                if (!previewText.getText().toString().equals("PREVIEW") && previewText.getText().toString().trim().length() > 0) {
                    // taking the screenshot
                    screenshot = captureView(previewText);
                    // Trims the transparent margin; the capture is the full view size, not just
                    // the glyphs.
                    screenshot = cropToContent(screenshot);
                    // No Intent is attached; the image is passed only through the static
                    // screenshot field.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static preview would otherwise keep this activity reachable after it is gone.
        previewText = null;
    }

    /**
     * Full alpha and each channel uniformly in 0..255, with a new Random on each call.
     */
    private int randomColor() {
        // randomly selecting a color
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Renders the view's current drawing into a new ARGB bitmap of the view's size, or returns
     * null when view is null or creation fails.
     */
    public Bitmap captureView(View view) {
        Bitmap bmp = null;
        // Get the view screenshot
        if (view != null) {
            try {
                // createBitmap throws IllegalArgumentException when width or height is 0, for
                // example before layout; the catch below logs it and null is returned.
                bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                view.draw(canvas);
            } catch (Exception ex) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ex.getMessage());
            }
        }
        System.gc();
        return bmp;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onColorSelected(int position, ImageView img) {
        // selecting the color image
        // 0 - for multicolors
        if (position == 0) {
            previewColored = true;
            // Spans are laid over the text already shown; later typing is recolored by the text
            // watcher because previewColored is now true.
            Spannable s2 = new SpannableString(previewText.getText());
            int len = previewText.length();
            for (int i = 0; i < len; i++) {
                s2.setSpan(new ForegroundColorSpan(randomColor()), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            previewText.setText(s2, TextView.BufferType.SPANNABLE);
        } else {
            // Positions 1 and up map to textColors[position - 1].
            applyTextColor(position);
        }
    }

    @Override
    public void onShadowSelected(int position, ImageView img) {
        // The chosen color is also kept in the shared SelectedColors.shadowColor.
        SelectedColors.shadowColor = ContextCompat.getColor(getApplicationContext(), shadowColors[position]);
        if (previewText != null) {
            // Blur radius is fixed at 1.5, and ShadowFragment.shadowOffset is used for both x and
            // y, so a nonzero offset casts the shadow diagonally.
            previewText.setShadowLayer(1.5f, ShadowFragment.shadowOffset, ShadowFragment.shadowOffset, SelectedColors.shadowColor);
        }
    }

    /**
     * Sets one color for the whole preview, ending multicolor mode; position is a swatch index
     * where 0 is the multicolor entry, so it must be 1..19 here.
     */
    public void applyTextColor(int position) {
        SelectedColors.textColor = ContextCompat.getColor(getApplicationContext(), textColors[position - 1]);
        if (previewColored) {
            // Setting a plain String drops the per-character spans, which would otherwise win over
            // the single color set below.
            previewText.setText(previewText.getText().toString());
            previewColored = false;
        }
        previewText.setTextColor(SelectedColors.textColor);
        previewText.invalidate();
    }


    /**
     * Finds the smallest rectangle holding every pixel with nonzero alpha by scanning every pixel,
     * and returns that sub-bitmap, or null when the bitmap is fully transparent.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height, bottom = -1, left = width, right = -1;
        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                // Shifting the ARGB int right by 24 and masking keeps the alpha byte, so any pixel
                // that is not fully transparent counts as content, shadows and anti-aliased edges
                // included.
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // top starts at height and bottom at -1, so this fails only when no pixel had alpha.
        if (left <= right && top <= bottom) {
            // Content at x 10..89 and y 5..34 gives a crop at (10, 5) of 80 by 30 pixels; the +1
            // makes both edges inclusive.
            bmp = Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
            return bmp;
        } else {
            return null;
        }
    }
}
