/*
 * Drives the editor through Robolectric, from the launcher's Start button and the background
 * picker to the share screen, by clicking real views and advancing the main looper by hand.
 * Started activities are only recorded, so each follow-on screen is built from the recorded
 * intent, and its result is handed back to the editor explicitly. Overlays are added through the
 * GIF grid or the sticker dialog, and their geometry is read by mapping the drawable's corners
 * through the image matrix, as StickerView does. Saving is polled through share(), because the
 * share screen is started only after work that the looper clock alone does not finish.
 */
package galsavio.love_photos_videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import galsavio.love_photos_videomaker.activity.GifActivity;
import galsavio.love_photos_videomaker.activity.GifGridActivity;
import galsavio.love_photos_videomaker.activity.LauncherActivity;
import galsavio.love_photos_videomaker.activity.MyShareActivity;
import galsavio.love_photos_videomaker.activity.MyTextActivity;
import galsavio.love_photos_videomaker.storage.StoragePaths;
import galsavio.love_photos_videomaker.view.StickerView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor, from the launcher's Start to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void startPicksBackgroundAndEditorShowsIt() {
        // setup() runs create, start and resume. Tapping Start only records the picker's intent,
        // so the picker is built here from that intent.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        tap(launcher.findViewById(R.id.start));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(BackgroundSelection.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.bg_grid);
        // Runs the tasks now due on the main looper so the grid is filled before its count is read
        // and a child is clicked.
        idle(0);
        assertEquals(ResourceIds.imageIds.length, grid.getAdapter().getCount());
        // Position and id are both 2. The picker is expected to pass the clicked position on as
        // the int extra pos.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("pos", -1));
        Activity editor = Robolectric.buildActivity(GifActivity.class, intent).setup().get();
        ImageView bg = editor.findViewById(R.id.imageView);
        // getCreatedFromResId links the shown drawable to the background resource at index 2, the
        // position passed in pos.
        assertEquals(ResourceIds.imageIds[2], shadowOf(bg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bgStripLoadsBackgroundAndCloses() {
        GifActivity editor = editor();
        RecyclerView strip = editor.findViewById(R.id.bg_recyler);
        ImageView image = editor.findViewById(R.id.imageView);
        View bg = editor.findViewById(R.id.bg);
        // Each tap on bg toggles the strip, so the first tap shows it and the next one hides it.
        tap(bg);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.getChildAt(3).performClick();
        // Glide loads the picked background asynchronously, so this polls until the ImageView
        // holds a Glide drawable.
        await(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        Bitmap chosen = BitmapFactory.decodeResource(editor.getResources(), ResourceIds.imageIds[3]);
        // Only the centre pixel is compared, so the check still holds if the loaded bitmap's size
        // differs from the decoded resource.
        assertEquals(centre(chosen), centre(shown));
        tap(bg);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        tap(bg);
        // With the strip open, back is expected to close the strip and leave the editor running.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertFalse(editor.isFinishing());
        tap(bg);
        // Opening another tool, here the stickers, also hides an open strip.
        tap(editor.findViewById(R.id.stickers));
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    @Test
    public void gifButtonAddsSteppingOverlay() {
        GifActivity editor = editor();
        // Grid index 11 is expected to give an overlay built from the gif13 frames.
        StickerView gif = addGif(editor, 11);
        Drawable first = gif.getDrawable();
        assertEquals(R.drawable.gif13_1, shadowOf(((BitmapDrawable) first).getBitmap()).getCreatedFromResId());
        // FRAME_DELAY is 100 ms, so idling 100 ms runs stepFrame exactly once and moves to the
        // second frame.
        idle(100);
        assertNotSame(first, gif.getDrawable());
        assertEquals(R.drawable.gif13_2, shadowOf(((BitmapDrawable) gif.getDrawable()).getBitmap()).getCreatedFromResId());
        idle(100);
        // A second step brings back the very same drawable. shownFrame went 0, 1, 0, so this GIF
        // has two frames.
        assertSame(first, gif.getDrawable());
    }

    @Test
    public void stickerDialogAddsSticker() {
        GifActivity editor = editor();
        StickerView sticker = addSticker(editor, 1);
        // The sticker at dialog index 1 should show the bitmap decoded from stickerIds[1].
        assertEquals(ResourceIds.stickerIds[1], shadowOf(((BitmapDrawable) sticker.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void overlaysDragScaleRotateSelectAndDelete() {
        GifActivity editor = editor();
        ViewGroup mid = editor.findViewById(R.id.midRelative);
        // b is added last, so it lies on top and is offered touches before a.
        StickerView a = addSticker(editor, 0), b = addSticker(editor, 1);
        // Lets layout give the overlays a size so that place() has centred their bitmaps.
        idle(0);
        float[] p = corners(b);
        // The overlay fills the editor area, so after centring, p[8] and p[9] are half the
        // container's width and height, to within a pixel.
        assertEquals(mid.getWidth() / 2f, p[8], 1);
        assertEquals(mid.getHeight() / 2f, p[9], 1);
        // Pressing the centre hits the bitmap body, so DRAG mode moves it by the single move's
        // offset of 30 and 100.
        drag(mid, p[8], p[9], p[8] + 30, p[9] + 100);
        float[] q = corners(b);
        assertEquals(p[8] + 30, q[8], 1);
        assertEquals(p[9] + 100, q[9], 1);
        // The handle turned a quarter round the centre at half the distance: half size, rotated.
        drag(mid, q[4], q[5], q[8] - (q[5] - q[9]) / 2, q[9] + (q[4] - q[8]) / 2);
        // After the quarter turn the top edge runs straight down. Its x span p[2] - p[0] is zero,
        // and its y span is half the old top-edge length, for example 200 wide becomes 100 tall.
        p = corners(b);
        // The centre is the pivot for both postScale and postRotate, so it does not move.
        assertEquals(q[8], p[8], 1);
        assertEquals(0, p[2] - p[0], 1);
        assertEquals((q[2] - q[0]) / 2, p[3] - p[1], 1);
        // Three circles are drawn in edit: the red delete handle, the blue handle and the white
        // ring on it. An overlay not in edit draws none.
        assertEquals(3, handles(b));
        assertEquals(0, handles(a));
        float[] c = corners(a);
        // A tap on a's centre selects a, and the editor is expected to move edit there, so b stops
        // drawing handles.
        drag(mid, c[8], c[9], c[8], c[9]);
        assertEquals(0, handles(b));
        assertEquals(3, handles(a));
        // A tap near the container's corner misses every bitmap, so each overlay returns false and
        // no overlay is left in edit.
        drag(mid, 2, 2, 2, 2);
        assertEquals(0, handles(a));
        // b is selected again first because the delete handle responds only in edit. The up event
        // must also stay within 1.5 radius of the top-left corner for onDelete to fire.
        drag(mid, p[8], p[9], p[8], p[9]);
        drag(mid, p[0], p[1], p[0], p[1]);
        // Deleting removes b from its parent, while a stays in the overlay layout inside mid.
        assertNull(b.getParent());
        assertSame(mid, ((View) a.getParent()).getParent());
    }

    @Test
    public void doneSavesPngThenMp4WithGifThenPngOnceItIsDeleted() {
        // Storage permission is granted up front so Done saves at once instead of asking.
        grant();
        GifActivity editor = editor();
        // With no GIF overlay, the save is a still picture placed directly in the video folder.
        Intent share = save(editor);
        assertEquals(StoragePaths.getVideoDir(), new File(share.getStringExtra("share_path")).getParent());
        StickerView gif = addGif(editor, 11);
        // With a GIF overlay, the save becomes an mp4 made from the JPEG frames in the frames
        // folder.
        String video = save(editor).getStringExtra("share_path");
        assertTrue(video.endsWith(".mp4"));
        // The share screen is only recorded, not started, so the 16 frames written for this video
        // are still in the frames folder.
        assertEquals(16, new File(StoragePaths.getFramesDir()).list().length);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.loading_lay).getVisibility());
        // Selected again and deleted, the GIF stops stepping and the next save is a png.
        View mid = editor.findViewById(R.id.midRelative);
        float[] p = corners(gif);
        // A tap on the centre selects the GIF, then a tap on its top-left delete handle removes
        // it.
        drag(mid, p[8], p[9], p[8], p[9]);
        drag(mid, p[0], p[1], p[0], p[1]);
        assertNull(gif.getParent());
        Drawable shown = gif.getDrawable();
        // Three frame delays pass without a new drawable, so removal is expected to stop the
        // stepping posted on the handler.
        idle(300);
        assertSame(shown, gif.getDrawable());
        assertTrue(save(editor).getStringExtra("share_path").endsWith(".png"));
    }

    @Test
    public void doneWithGifButNoFfmpegSaysDeviceNotSupported() {
        grant();
        GifActivity editor = editor();
        addGif(editor, 0);
        // The ffmpeg.binary system property points at a path that does not exist, so the GIF save
        // is expected to fail. The finally block clears it so later tests are unaffected.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        try {
            tap(editor.findViewById(R.id.done));
            // await sleeps between looper runs, giving the failing save time to finish and post
            // its toast.
            await(() -> "Create slide video failure".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("ffmpeg.binary");
        }
        // After the failure, a Device Not Supported alert is expected, no share screen starts and
        // the editor is finishing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device Not Supported", shadowOf(dialog).getTitle());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doneAsksForStorageAndSavesOnlyOnceGranted() {
        GifActivity editor = editor();
        // Without a grant, Done asks for the storage permissions. Robolectric records the request
        // as a started REQUEST_PERMISSIONS intent.
        tap(editor.findViewById(R.id.done));
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertTrue(shadowOf(editor).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        // Both permissions are denied, so nothing may be saved even after half a second.
        int[] no = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, no);
        idle(500);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The grant comes before the second callback, so the application's permission state and
        // the result array agree.
        grant();
        // new int[2]: both PERMISSION_GRANTED.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        // The granted callback starts the save itself. With no overlays, the result is a png.
        assertTrue(share(editor).getStringExtra("share_path").endsWith(".png"));
    }

    @Test
    public void largeTextOverlayIsShrunkToFitAndCentred() {
        GifActivity editor = editor();
        tap(editor.findViewById(R.id.text));
        // The text screen's result bitmap is passed through the static MyTextActivity.screenshot
        // field. At 1000 x 500 it is larger than the view, so place() has to shrink it.
        MyTextActivity.screenshot = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        StickerView text = last(editor);
        idle(0);
        float[] p = corners(text);
        // The scale is min(1, width / 1000, height / 500). Here the width ratio is the smaller, so
        // the bitmap spans the full view width and is centred both ways.
        assertEquals(text.getWidth(), p[2] - p[0], 1);
        assertEquals(text.getWidth() / 2f, p[8], 1);
        assertEquals(text.getHeight() / 2f, p[9], 1);
    }

    private static GifActivity editor() {
        // Opens the editor on background 0, the same pos extra the picker passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifActivity.class).putExtra("pos", 0);
        GifActivity editor = Robolectric.buildActivity(GifActivity.class, intent).setup().get();
        idle(0);
        return editor;
    }

    private static StickerView addGif(GifActivity editor, int index) {
        tap(editor.findViewById(R.id.gif));
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity grid = Robolectric.buildActivity(GifGridActivity.class, intent).setup().get();
        idle(0);
        GridView icons = grid.findViewById(R.id.grid_anim);
        // The grid is expected to hold 36 icons, with a test ad as the ad view's first child.
        assertEquals(36, icons.getAdapter().getCount());
        assertEquals("Test ad", ((TextView) ((ViewGroup) grid.findViewById(R.id.adView)).getChildAt(0)).getText());
        icons.getChildAt(index).performClick();
        assertTrue(grid.isFinishing());
        // Robolectric does not route the grid's result back on its own, so it is delivered to the
        // editor here.
        shadowOf(editor).receiveResult(intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        return last(editor);
    }

    private static StickerView addSticker(GifActivity editor, int index) {
        tap(editor.findViewById(R.id.stickers));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Stickers", ((TextView) dialog.findViewById(R.id.text1)).getText().toString());
        GridView grid = dialog.findViewById(R.id.grid_anim);
        // The dialog lists every stickerIds entry, and clicking one is expected to close it.
        assertEquals(ResourceIds.stickerIds.length, grid.getAdapter().getCount());
        grid.getChildAt(index).performClick();
        assertFalse(dialog.isShowing());
        return last(editor);
    }

    private static StickerView last(GifActivity editor) {
        ViewGroup overlays = editor.findViewById(R.id.framelayout);
        // New overlays are appended to framelayout, so the last child is the one just added.
        return (StickerView) overlays.getChildAt(overlays.getChildCount() - 1);
    }

    private static Intent save(GifActivity editor) {
        tap(editor.findViewById(R.id.done));
        return share(editor);
    }

    // Waits for the share screen and checks the file it is opened on.
    private static Intent share(GifActivity editor) {
        Intent[] next = {null};
        // A one-element array lets the lambda keep the intent it polled.
        await(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(MyShareActivity.class.getName(), next[0].getComponent().getClassName());
        String path = next[0].getStringExtra("share_path");
        assertTrue(new File(path).length() > 0);
        // save_type is expected to be 0 for a png picture and 1 for a video.
        assertEquals(path.endsWith(".png") ? 0 : 1, next[0].getIntExtra("save_type", -1));
        return next[0];
    }

    // The placed bitmap's corners (top-left, top-right, bottom-right) and centre in the view.
    private static float[] corners(StickerView view) {
        Drawable d = view.getDrawable();
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // The bottom-left corner is mapped too, so the centre stays at indices 8 and 9, as in
        // StickerView.
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        view.getImageMatrix().mapPoints(p);
        return p;
    }

    // The handle circles the overlay draws: its frame and handles show only in edit.
    private static int handles(StickerView view) {
        // Draws the view into an offscreen canvas, then counts the drawCircle calls the shadow
        // canvas recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Dispatching to the container lets the usual child order decide which overlay gets the
        // gesture. Equal start and end points make the gesture a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(0);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Clicks and lets the 2 x 150 ms button animation end.
    private static void tap(View view) {
        assertTrue(view.performClick());
        idle(500);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due by then. With 0 it runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Idles the main looper with short sleeps, for at most 60 s, until done holds.
    private static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 600 rounds of 100 ms sleeps bound the wait at about 60 s.
            assertTrue(i < 600);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
