/*
 * Robolectric checks of the share screen that opens after a save or from My creations. Each case
 * writes a small PNG into the video directory, opens the screen through an intent carrying the
 * share extras, and asserts on its views, the intents it starts, its toasts, dialogs and
 * broadcasts, and the result it returns. The covered behaviour is the preview, sharing to four
 * apps or a chooser, going home, deleting, frame cleanup with a media scan, and a native ad that
 * shows only while connected. The @Before step runs first so that content URIs resolve under the
 * current case's storage. The fields caller and started are set by fromCreations so a delete
 * result can be delivered back to the creations grid.
 */
package galsavio.love_photos_videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.formats.NativeAdView;

import galsavio.love_photos_videomaker.activity.CreationDisplayActivity;
import galsavio.love_photos_videomaker.activity.LauncherActivity;
import galsavio.love_photos_videomaker.activity.MyShareActivity;
import galsavio.love_photos_videomaker.loader.CreationLoader;
import galsavio.love_photos_videomaker.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {

    // FileProvider keeps the roots it read, but each test has its own external storage
    @Before
    public void forgetProviderRoots() throws Exception {
        // The cache is a static field, so it is read with a null receiver; emptying it makes the
        // next content URI be built from this case's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Always writes PNG bytes of a 4x4 bitmap, whatever the extension, so "b.mp4" is really a PNG;
     * the cases only need a file that exists, and the width of 4 is what the image preview is
     * checked against.
     */
    private static String file(String name) throws Exception {
        File f = new File(StoragePaths.getVideoDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    // As GifActivity sends it after the editor's done
    private static MyShareActivity open(String path) {
        // save_type is 0 for names ending in "png" and 1 otherwise: "a.png" gives 0 and "c.mp4"
        // gives 1. With isFrom false the delete row stays invisible.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyShareActivity.class)
                .putExtra("share_path", path).putExtra("save_type", path.endsWith("png") ? 0 : 1)
                .putExtra("isFrom", false);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be queried straight away.
        return Robolectric.buildActivity(MyShareActivity.class, i).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Clicks can post delayed work such as the home navigation, so the main looper is moved on
        // 500 ms before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void previewsPngOrLoopsVideo() throws Exception {
        // A PNG path shows the bitmap in the image view, hides the video view and leaves the
        // delete row invisible.
        MyShareActivity a = open(file("a.png"));
        ImageView image = a.findViewById(R.id.image_content);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.vedioplay).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.del_lay).getVisibility());

        String mp4 = file("b.mp4");
        a = open(mp4);
        VideoView video = a.findViewById(R.id.vedioplay);
        assertEquals(View.GONE, a.findViewById(R.id.image_content).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(mp4, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Pausing and then firing the completion listener by hand shows that playback restarts
        // when the video ends, so the video loops.
        video.pause();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());
    }

    @Test
    public void sharesToInstalledAppsElseToastsAndMoreOpensChooser() throws Exception {
        MyShareActivity a = open(file("c.mp4"));
        // The three arrays are parallel by index k. For each app, the first click with the package
        // missing starts nothing and toasts its name; installing a PackageInfo with that package
        // name makes the next click start ACTION_SEND aimed at that package.
        int[] ids = {R.id.facebook, R.id.whatsapp, R.id.twitter, R.id.instagram};
        String[] names = {"Facebook", "WhatsApp", "Twitter", "Instagram"};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.instagram.android"};
        for (int k = 0; k < 4; k++) {
            click(a, ids[k]);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(names[k] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
            PackageInfo p = new PackageInfo();
            p.packageName = apps[k];
            shadowOf(a.getPackageManager()).installPackage(p);
            click(a, ids[k]);
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[k], send.getPackage());
            assertEquals("video/mp4", send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream goes out as a content URI from the app's provider authority, not as a
            // file path, and it ends in the file's name.
            assertEquals("content", uri.getScheme());
            assertEquals(a.getString(R.string.provider), uri.getAuthority());
            assertEquals("c.mp4", uri.getLastPathSegment());
        }
        // "More" wraps the same video send in a chooser titled with the app name.
        click(a, R.id.more);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(a.getString(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals("c.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void homeReturnsToLauncherAfterAnimation() throws Exception {
        MyShareActivity a = open(file("d.png"));
        // Clicked without moving the looper on, so nothing has started yet; the launcher intent
        // appears only once the 500 ms animation time has passed.
        a.findViewById(R.id.home).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The flags are masked, so the intent may carry other flags as well as CLEAR_TOP and
        // SINGLE_TOP.
        assertEquals(flags, home.getFlags() & flags);
    }

    private CreationDisplayActivity caller;
    private Intent started;

    // Opens the share screen as My creations does
    private MyShareActivity fromCreations(String path) {
        // The static creations list is cut down to the single path so that grid position 0 is that
        // file. The intent the creations screen starts is then reused, so the share screen gets
        // exactly the extras that screen sends.
        CreationLoader.creations.clear();
        CreationLoader.creations.add(path);
        caller = Robolectric.buildActivity(CreationDisplayActivity.class).setup().get();
        ((GridView) caller.findViewById(R.id.creation_grid)).performItemClick(null, 0, 0);
        started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(MyShareActivity.class, started).setup().get();
    }

    @Test
    public void deleteFromMyCreationsAsksThenDeletes() throws Exception {
        String path = file("e.mp4");
        MyShareActivity a = fromCreations(path);
        assertEquals(View.VISIBLE, a.findViewById(R.id.del_lay).getVisibility());
        // The first delete opens a confirm dialog and "no" only dismisses it, leaving the file.
        // The second delete shows the same dialog object again, and "yes" deletes the file,
        // finishes with RESULT_OK and puts the path in "deleted_path".
        click(a, R.id.delete);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.no).performClick();
        assertFalse(d.isShowing());
        assertTrue(new File(path).exists());
        click(a, R.id.delete);
        assertTrue(d.isShowing());
        d.findViewById(R.id.yes).performClick();
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(path, result.getStringExtra("deleted_path"));
        // Handing that result back to the creations screen under its original intent empties its
        // grid.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(0, ((GridView) caller.findViewById(R.id.creation_grid)).getCount());
    }

    @Test
    public void fileGoneBeforeOpeningOrDeleting() throws Exception {
        String path = file("f.png");
        // The file is removed before the screen opens. "yes" then leaves the dialog showing, the
        // activity running and the result at RESULT_CANCELED.
        new File(path).delete();
        MyShareActivity a = fromCreations(path);
        click(a, R.id.delete);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.yes).performClick();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void openingEmptiesFramesAndScansFile() throws Exception {
        // A leftover frame is placed in the frames directory first. Opening the screen must empty
        // that directory, keep the saved file and broadcast a media scan for it.
        File frame = new File(StoragePaths.getFramesDir(), "0.jpg");
        assertTrue(frame.createNewFile());
        String path = file("g.mp4");
        open(path);
        assertEquals(0, new File(StoragePaths.getFramesDir()).list().length);
        assertTrue(new File(path).exists());
        Intent scan = null;
        // Only the last scan broadcast is kept; its data must be the file URI of the saved path.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) ? i : scan;
        }
        assertEquals(Uri.fromFile(new File(path)), scan.getData());
    }

    @Test
    public void adFillsAreaOnlyWhileConnected() throws Exception {
        String path = file("h.png");
        Set<Integer> headlines = new HashSet<>();
        // Opens the same PNG twice and idles each time so the ad can load. The set collects the
        // headline view ids, and it must end up holding both layout ids, so the two openings
        // showed different native ad layouts.
        for (int k = 0; k < 2; k++) {
            MyShareActivity a = open(path);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.ad_lay).getVisibility());
            NativeAdView ad = (NativeAdView) ((FrameLayout) a.findViewById(R.id.popup_adplaceholder)).getChildAt(0);
            TextView headline = (TextView) ad.getHeadlineView();
            assertTrue(headline.getText().toString().startsWith("Test ad"));
            assertNotNull(((ImageView) ad.getImageView()).getDrawable());
            headlines.add(headline.getId());
            // the ad takes its part below the preview, which keeps room to show the saved file
            ImageView image = a.findViewById(R.id.image_content);
            // The image must still be shown with a non-zero height, with the ad area starting at
            // or below the image's bottom, so the ad does not cover the preview.
            assertTrue(image.isShown() && image.getHeight() > 0);
            assertTrue(a.findViewById(R.id.ad_lay).getTop() >= image.getBottom());
            assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        assertTrue(headlines.contains(R.id.popup_appinstall_headline) && headlines.contains(R.id.contentAdsTitle));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // One screen opens while the network reports DISCONNECTED and another with no active
        // network at all. After idling, both must hide the ad area and leave the placeholder
        // empty.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MyShareActivity a = open(path);
        shadowOf(cm).setActiveNetworkInfo(null);
        MyShareActivity b = open(path);
        shadowOf(Looper.getMainLooper()).idle();
        for (MyShareActivity s : new MyShareActivity[] {a, b}) {
            assertEquals(View.GONE, s.findViewById(R.id.ad_lay).getVisibility());
            assertEquals(0, ((FrameLayout) s.findViewById(R.id.popup_adplaceholder)).getChildCount());
        }
    }
}
