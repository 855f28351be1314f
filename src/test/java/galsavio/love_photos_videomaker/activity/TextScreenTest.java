/*
 * Robolectric checks of the text screen, which is opened from the editor and returns a text
 * overlay. The screen keeps its preview in the static MyTextActivity.previewText. Its three tabs
 * set the size and colours, the shadow, and the font, and the swatch grids are filled from a
 * background thread. open() must run first, because tab, grid, slide and rows all read the screen
 * it stores in act. The last case checks cropToContent on its own.
 */
package galsavio.love_photos_videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.fontstyle.ColorTabFragment;
import galsavio.love_photos_videomaker.fontstyle.ShadowFragment;
import galsavio.love_photos_videomaker.view.StickerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {
    private MyTextActivity act;

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Stores the screen in act, which the other helpers read.
     */
    private MyTextActivity open(Intent intent) {
        act = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        return act;
    }

    private MyTextActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MyTextActivity.class));
    }

    private TextView preview() {
        return MyTextActivity.previewText;
    }

    private void tab(int i) {
        TabLayout tabs = act.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        idle(300);
    }

    // Swatches come from a background thread, then are posted to the UI thread.
    private RecyclerView grid(int id) throws InterruptedException {
        RecyclerView grid = act.findViewById(id);
        // Polls for at most 300 rounds, about 3 s of real time, sleeping so the worker thread can
        // run and moving the looper on so its posted adapter lands. It stops once the adapter
        // exists and at least 8 swatches are laid out; if the rounds run out, the swatch count
        // check that follows fails.
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getChildCount() < 8); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertEquals(20, grid.getAdapter().getItemCount());
        return grid;
    }

    // A tap on a slider at its left (0) or right (1) end.
    private void slide(int id, int end) {
        View bar = act.findViewById(id);
        // x is 0 for the left end and width-1 for the right end, and down and up come at the same
        // instant, so the gesture is a tap.
        float x = end * (bar.getWidth() - 1);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private int color(int id) {
        return ContextCompat.getColor(act, id);
    }

    @Test
    public void textFromEditorComesBackAsOverlay() {
        // Set to a non-zero value beforehand so it is clear that opening the screen resets the
        // static shadow offset to 0.
        ShadowFragment.shadowOffset = 7;
        GifActivity gif = Robolectric.buildActivity(GifActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GifActivity.class).putExtra("pos", 0)).setup().get();
        ViewGroup frame = gif.findViewById(R.id.framelayout);
        int overlays = frame.getChildCount();
        gif.findViewById(R.id.text).performClick();
        idle(500);
        // The editor must open the text screen for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(gif).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(MyTextActivity.class.getName(), started.intent.getComponent().getClassName());
        open(started.intent);
        assertEquals(0, ShadowFragment.shadowOffset);

        act.findViewById(R.id.done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        ((EditText) act.findViewById(R.id.text_enter)).setText("Hi");
        ((EditText) act.findViewById(R.id.text_enter)).setText("");
        act.findViewById(R.id.done).performClick();
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.text_enter)).setText("Hi");
        // The preview pads the typed text with one space on each side.
        assertEquals(" Hi ", preview().getText().toString());
        act.findViewById(R.id.done).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // The result carries no data; the editor builds one StickerView and adds it after the
        // existing overlays.
        shadowOf(gif).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(overlays + 1, frame.getChildCount());
        assertTrue(frame.getChildAt(overlays) instanceof StickerView);
    }

    @Test
    public void tabsAndSwipesTurnPages() {
        open();
        TabLayout tabs = act.findViewById(R.id.tabLayout);
        ViewPager pager = act.findViewById(R.id.pager);
        assertEquals("FONTS", tabs.getTabAt(2).getText().toString());
        tab(2);
        assertEquals(2, pager.getCurrentItem());
        float w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        // A press at 10% of the width is dragged right in steps to 90% over 100 ms. That rightward
        // swipe turns the pager back from page 2 to page 1, and the tab selection follows it.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * .1f, 99, 0));
        for (int k = 2; k <= 9; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, w * k / 10, 99, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * .9f, 99, 0));
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void textTabSetsSizeAndColours() throws Exception {
        open();
        slide(R.id.text_size, 1);
        // The right end of the size slider gives 75 px and the left end 25 px.
        assertEquals(75, preview().getTextSize(), 0.01);
        slide(R.id.text_size, 0);
        assertEquals(25, preview().getTextSize(), 0.01);

        RecyclerView grid = grid(R.id.color_recyler);
        ((EditText) act.findViewById(R.id.text_enter)).setText("ab");
        // Swatch 0 is applied while the text is "ab", and after the text changes to "abc" the
        // padded " abc " carries 5 colour spans, one per character including the spaces. This
        // shows the per-character colouring is applied again when the text changes.
        grid.getChildAt(0).performClick();
        ((EditText) act.findViewById(R.id.text_enter)).setText("abc");
        Spanned text = (Spanned) preview().getText();
        assertEquals(5, text.getSpans(0, 5, ForegroundColorSpan.class).length);

        // Swatch 2 drops every span and sets the single colour meterial1.
        grid.getChildAt(2).performClick();
        assertEquals(" abc ", preview().getText().toString());
        text = (Spanned) preview().getText();
        assertEquals(0, text.getSpans(0, 5, ForegroundColorSpan.class).length);
        assertEquals(color(R.color.meterial1), preview().getCurrentTextColor());
    }

    @Test
    public void shadowTabSetsShadowLayer() throws Exception {
        open();
        tab(1);
        slide(R.id.shadow_Seekbar, 1);
        // The right end of the shadow slider gives an offset of 20 on both axes, and picking a
        // shadow swatch changes only the colour.
        assertEquals(20, preview().getShadowDx(), 0);
        assertEquals(20, preview().getShadowDy(), 0);
        grid(R.id.shadow_recyler).getChildAt(5).performClick();
        assertEquals(color(R.color.meterial5), preview().getShadowColor());
        assertEquals(20, preview().getShadowDx(), 0);
    }

    @Test
    public void untypedMulticolourPreviewIsRefusedAndKeptOnPlainColour() throws Exception {
        // With no stored content the preview shows "PREVIEW". Done is refused both after the
        // multicolour swatch and after a plain colour.
        MyTextActivity.previewContent = null;
        open();
        RecyclerView grid = grid(R.id.color_recyler);
        grid.getChildAt(0).performClick();
        act.findViewById(R.id.done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(2).performClick();
        assertEquals("PREVIEW", preview().getText().toString());
        act.findViewById(R.id.done).performClick();
        assertFalse(act.isFinishing());
    }

    // The tabs' swatch threads wait on the asset manager's lock until the screen is destroyed,
    // and still hand their swatches on.
    @Test
    public void swatchesComeAfterTheScreenIsGone() throws Exception {
        ActivityController<MyTextActivity> screen = Robolectric.buildActivity(MyTextActivity.class).setup();
        Fragment colours = new ColorTabFragment(), shadows = new ShadowFragment();
        RecyclerView[] grids;
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            // commitNow creates both fragments' views at once, so their grids can be taken before
            // the screen is destroyed while the lock is still held.
            screen.get().getSupportFragmentManager().beginTransaction().add(colours, "c").add(shadows, "s").commitNow();
            grids = new RecyclerView[] {colours.getView().findViewById(R.id.color_recyler), shadows.getView().findViewById(R.id.shadow_recyler)};
            screen.pause().stop().destroy();
        }
        // Once the lock is released, this polls the same way as grid() until both adapters are
        // set.
        for (int i = 0; i < 300 && (grids[0].getAdapter() == null || grids[1].getAdapter() == null); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertEquals(20, grids[0].getAdapter().getItemCount());
        assertEquals(20, grids[1].getAdapter().getItemCount());
    }

    private ListView rows() {
        // Idles first so the list has laid out its rows before they are read.
        idle(100);
        return act.findViewById(R.id.listview);
    }

    private void assertFont(String asset, int checkedRow) {
        // Under Robolectric the typeface records the asset path as its family name. Each laid-out
        // row must have its radio checked only when it is the given row.
        assertEquals(asset, shadowOf(preview().getTypeface()).getFontDescription().getFamilyName());
        ListView rows = rows();
        for (int i = 0; i < rows.getChildCount(); i++) {
            RadioButton radio = rows.getChildAt(i).findViewById(R.id.radiobutton);
            assertEquals(i == checkedRow, radio.isChecked());
        }
    }

    @Test
    public void fontsTabSetsFontAndChecksRow() {
        open();
        tab(2);
        assertTrue(rows().getChildCount() >= 4);
        assertEquals(20, rows().getAdapter().getCount());
        // Tapping row 3's check1 view picks font4, and the radio of row 1 picks font2, so asset
        // numbers run one above the row index.
        rows().getChildAt(3).findViewById(R.id.check1).performClick();
        assertFont("fonts/font4.ttf", 3);
        rows().getChildAt(1).findViewById(R.id.radiobutton).performClick();
        assertFont("fonts/font2.ttf", 1);
    }

    @Test
    public void cropKeepsOnlyDrawnPixels() {
        open();
        Bitmap bmp = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // A bitmap that is fully transparent gives null.
        assertNull(act.cropToContent(bmp));
        // An alpha of 1 already counts as drawn. The bounds become x 10..49 and y 5..19, so the
        // crop is 40x15, and the red pixel lands at (49-10, 5-5) = (39,0).
        bmp.setPixel(10, 19, 0x01000000);
        bmp.setPixel(49, 5, 0xFFFF0000);
        Bitmap crop = act.cropToContent(bmp);
        assertEquals(40, crop.getWidth());
        assertEquals(15, crop.getHeight());
        assertEquals(0xFFFF0000, crop.getPixel(39, 0));
    }
}
