/*
 * Robolectric checks of adding a photo to the editor: add_image opens the picker, the picker lists
 * photos from public storage and offers three crop ways, and each crop comes back into the
 * editor's frame as one overlay. setUp grants the storage permissions, writes an 80x60 test photo
 * into DCIM/Camera and opens the editor at position 0. The helpers are built on each other:
 * picker() clicks add_image and builds the picker from the intent the editor started, choose()
 * also taps the first photo, picks a dialog item and gives the picker's result to the editor, and
 * overlay() reads back the single bitmap the editor added. The field started has to keep the
 * picker intent so results can be delivered against it.
 */
package galsavio.love_photos_videomaker;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import galsavio.love_photos_videomaker.activity.*;
import galsavio.love_photos_videomaker.multi_imagepicker.DeletedImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The editor's add_image, the picker, and the three crops back into the editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropTest {
    private GifActivity editor;
    private ViewGroup frame;
    private Intent started;
    private Bitmap src;
    private File photo;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 80x60: the left quarter transparent, the rest a gradient that tells each pixel apart
        src = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        for (int x = 20; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                // Red is x*3 and green is y*4, both below 256, so no channel spills into the next.
                // For example, (40,30) gives 0xff787800.
                src.setPixel(x, y, 0xff000000 | x * 3 << 16 | y * 4 << 8);
            }
        }
        photo = write(Environment.DIRECTORY_DCIM, "Camera/p.png", src);
        editor = Robolectric.buildActivity(GifActivity.class, new Intent().putExtra("pos", 0)).setup().get();
        frame = editor.findViewById(R.id.framelayout);
    }

    private static File write(String dir, String path, Bitmap b) throws Exception {
        // Writes PNG when the path ends in "png" and JPEG otherwise, so "n.txt" gets JPEG bytes;
        // the parent directories are created first.
        File f = new File(Environment.getExternalStoragePublicDirectory(dir), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(path.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    private DeletedImageActivity picker() {
        editor.findViewById(R.id.add_image).performClick();
        // The editor starts the picker only after the click's posted work runs, which is why the
        // looper is moved on 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        started = shadowOf(editor).getNextStartedActivity();
        assertEquals(DeletedImageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("cropped_images", false));
        return Robolectric.buildActivity(DeletedImageActivity.class, started).setup().get();
    }

    // Taps the first image, takes the dialog's item, hands the result to the editor.
    private Intent choose(int item) {
        // Item 0 is manual crop, 1 is shape crop and 2 is rounded corners. The return value is
        // whatever the editor starts after the result, which is null for rounded corners.
        DeletedImageActivity picker = picker();
        ((GridView) picker.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(editor).receiveResult(started, RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(editor).getNextStartedActivity();
    }

    private Bitmap overlay() {
        // Exactly one overlay must exist before its bitmap is read.
        assertEquals(1, frame.getChildCount());
        return ((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap();
    }

    // A touch at bitmap pixel (bx, by) of the 80x60 image fitted in the crop view.
    private static boolean touch(View v, int action, float bx, float by) {
        // s is the fit-centre scale of the 80x60 image inside the view, and the image is centred.
        // For example, in a 400x600 view s = min(5, 10) = 5, the image is 400x300 with a top
        // offset of 150, and bitmap (20,15) maps to (100,225). The return value says whether the
        // view consumed the event.
        float s = Math.min(v.getWidth() / 80f, v.getHeight() / 60f);
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (v.getWidth() - 80 * s) / 2 + bx * s, (v.getHeight() - 60 * s) / 2 + by * s, 0));
    }

    @Test
    public void pickerListsPhotosAndReturnsTheChosenWay() throws Exception {
        // The grid must show, in order, only p.png, b.jpg and c.jpeg, so the .thumbnails copy and
        // the .txt file are left out even though they hold image bytes.
        File jpg = write(Environment.DIRECTORY_DCIM, "b.jpg", src);
        write(Environment.DIRECTORY_DCIM, ".thumbnails/t.jpg", src);
        write(Environment.DIRECTORY_DCIM, "n.txt", src);
        File jpeg = write(Environment.DIRECTORY_PICTURES, "Album/c.jpeg", src);
        DeletedImageActivity picker = picker();
        GridView grid = picker.findViewById(R.id.image_grid);
        String[] shown = new String[grid.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) grid.getItemAtPosition(i);
        }
        assertArrayEquals(new String[]{photo.getPath(), jpg.getPath(), jpeg.getPath()}, shown);
        grid.performItemClick(null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Manual crop, Shape crop, Rounded corners]", Arrays.toString(shadowOf(dialog).getItems()));
        // Choosing shape crop for position 2 finishes the picker with RESULT_OK, that photo's path
        // and only shape_crop set.
        shadowOf(dialog).clickOnItem(1);
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertEquals(jpeg.getPath(), data.getStringExtra("path"));
        assertTrue(data.getBooleanExtra("shape_crop", false));
        assertFalse(data.getBooleanExtra("manual_crop", false) || data.getBooleanExtra("normal_crop", false));

        picker = picker();
        // Backing out gives RESULT_CANCELED, and the editor then starts nothing and adds nothing.
        picker.onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(started, RESULT_CANCELED, null);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void manualCropAddsTheDraggedRectangle() {
        Intent crop = choose(0);
        assertEquals(CroppingActivity.class.getName(), crop.getComponent().getClassName());
        CroppingActivity cropper = Robolectric.buildActivity(CroppingActivity.class, crop).setup().get();
        View view = cropper.findViewById(R.id.crop_view);
        // the rectangle starts at (20,15)-(60,45); drag its top-left corner to (10,10)
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 20, 15));
        touch(view, MotionEvent.ACTION_MOVE, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        cropper.findViewById(R.id.done).performClick();
        assertEquals(RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap out = CroppingActivity.result;
        assertEquals(50, out.getWidth());
        assertEquals(35, out.getHeight());
        assertEquals(src.getPixel(59, 44), out.getPixel(49, 34));
        // The crop travels through the static CroppingActivity.result rather than the result
        // intent, so the editor gets null data and adds that same bitmap object.
        shadowOf(editor).receiveResult(crop, RESULT_OK, null);
        assertSame(out, overlay());
    }

    @Test
    public void cropRectangleStaysInTheImageAndAboveTheLeastSize() {
        // Sets the editor's static bitmap directly, so the cropper opens with no intent and shows
        // the test photo.
        GifActivity.croppedBitmap = src;
        CroppingActivity cropper = Robolectric.buildActivity(CroppingActivity.class).setup().get();
        View view = cropper.findViewById(R.id.crop_view);
        // (5,5) is outside the starting rectangle and is not consumed. A press at (40,30), its
        // centre, moves the whole rectangle, and a pull of 100 to the right and down is clamped at
        // the image edge.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 40, 30));
        touch(view, MotionEvent.ACTION_MOVE, 140, 130);
        touch(view, MotionEvent.ACTION_UP, 140, 130);
        // moved as far as the image's bottom-right: (40,30)-(80,60); now drag that corner past the top-left
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 80, 60));
        touch(view, MotionEvent.ACTION_MOVE, -20, -20);
        cropper.findViewById(R.id.done).performClick();
        Bitmap out = CroppingActivity.result;
        // two 24dp handles at 4 view pixels to a bitmap pixel
        assertEquals(12, out.getWidth());
        assertEquals(12, out.getHeight());
        // The corner drag stops at the least size, so the rectangle becomes (40,30)-(52,42) and
        // keeps its top-left at (40,30).
        assertEquals(src.getPixel(40, 30), out.getPixel(0, 0));
    }

    @Test
    public void shapeCropMasksWithTheTappedShapeAndTrims() {
        Intent crop = choose(1);
        assertEquals(CropWithShapeActivity.class.getName(), crop.getComponent().getClassName());
        CropWithShapeActivity cropper = Robolectric.buildActivity(CropWithShapeActivity.class, crop).setup().get();
        cropper.findViewById(R.id.shape_circle).performClick();
        cropper.findViewById(R.id.done).performClick();
        assertEquals(RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap out = CropWithShapeActivity.result;
        // The circle mask replaces the starting shape, and the preview shows the very bitmap that
        // is returned. The corner (79,0) is fully transparent, while (22,50) keeps its source
        // colour.
        assertSame(out, ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.shape_preview)).getDrawable()).getBitmap());
        assertEquals(0, out.getPixel(79, 0) >>> 24);
        // inside the circle, outside the heart it starts with
        assertEquals(src.getPixel(22, 50), out.getPixel(22, 50));
        shadowOf(editor).receiveResult(crop, RESULT_OK, null);
        // trimmed to the content: the transparent left quarter goes
        Bitmap added = overlay();
        // Trimming removes the 20 transparent columns, so the width goes from 80 to 60, and added
        // column 0 is source column 20.
        assertEquals(60, added.getWidth());
        assertEquals(60, added.getHeight());
        assertEquals(src.getPixel(20, 30), added.getPixel(0, 30));
    }

    @Test
    public void roundedCornersAddsTheWholePhoto() {
        // Rounded corners start no crop screen; the editor adds the full 80x60 photo straight
        // away.
        assertNull(choose(2));
        // LEGACY graphics draw no round rect, so only the kept pixels can be checked
        Bitmap added = overlay();
        assertEquals(80, added.getWidth());
        assertEquals(60, added.getHeight());
        assertEquals(src.getPixel(40, 30), added.getPixel(40, 30));
    }
}
