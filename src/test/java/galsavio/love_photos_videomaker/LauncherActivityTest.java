/*
 * Drives the launcher in Robolectric: its title animation and fonts, the three promo slots, the
 * rate and more-apps links, the ad popup, the exit screen on back, and the creations list behind
 * its storage permission. The promo slots show built-in entries unless a cached JSON list at
 * AppCachePaths.jsonFilePath supplies entries whose local images exist. dropCache deletes that
 * file after every test so no list carries over to the next. Started activities are only recorded,
 * so each follow-on screen is built from the recorded intent and its result is handed back by
 * hand.
 */
package galsavio.love_photos_videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import galsavio.love_photos_videomaker.activity.CreationDisplayActivity;
import galsavio.love_photos_videomaker.activity.LauncherActivity;
import galsavio.love_photos_videomaker.activity.MyShareActivity;
import galsavio.love_photos_videomaker.exitpage.AppCachePaths;
import galsavio.love_photos_videomaker.exitpage.ExitActivity;
import galsavio.love_photos_videomaker.loader.CreationLoader;
import galsavio.love_photos_videomaker.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static LauncherActivity launch() {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs what is due shortly after setup, so the views the tests read are filled in.
        idle(10);
        return a;
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Nothing may be started at the click itself. The intent appears only after 500 ms of
        // idling.
        assertNull(shadowOf(a).peekNextStartedActivity());
        idle(500);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls for a start made by work outside the looper clock, with a 20 ms sleep and a looper run
     * per try. For example, 200 tries wait about 4 s, and the result is null if nothing starts.
     */
    private static Intent awaitStart(Activity a, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(20);
            idle(0);
            Intent it = shadowOf(a).getNextStartedActivity();
            if (it != null) {
                return it;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static File png(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 4 x 4 png, so local_url entries point at a readable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @After
    public void dropCache() {
        // Removes the cached list so later tests start from the built-in slots.
        new File(AppCachePaths.jsonFilePath).delete();
    }

    @Test
    public void opensWithTitleFontedButtonsAndSlots() {
        LauncherActivity a = launch();
        // The title's frame animation should already be running after setup.
        assertTrue(((AnimationDrawable) a.findViewById(R.id.titlegif).getBackground()).isRunning());
        for (int id : new int[]{R.id.starttext, R.id.creationstext, R.id.ratetext, R.id.more1text}) {
            TextView label = (TextView) a.findViewById(id);
            // Each label's typeface is expected to be built from fonts/font20.ttf, as read from
            // the shadow font description.
            assertTrue(shadowOf(label.getTypeface()).getFontDescription().getFamilyName().endsWith("fonts/font20.ttf"));
        }
        assertEquals("More apps", text(a, R.id.more1text));
        for (int id : new int[]{R.id.app_image_7, R.id.app_image_8, R.id.app_image_9}) {
            // All three promo slots have an image even without a cached list.
            assertNotNull(((ImageView) a.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void builtInPromoSlotsOpenTheirLinks() {
        LauncherActivity a = launch();
        assertEquals("Love Photo Collage", text(a, R.id.app_title_8));
        a.findViewById(R.id.app_image_8).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        // The built-in second slot opens a view intent whose link ends with the promo_two package
        // and the en language parameter.
        assertTrue(it.getDataString().endsWith(".promo_two&hl=en"));
    }

    @Test
    public void cachedListFillsSlotsFromEntriesSixToEight() throws Exception {
        LauncherActivity.offlineMode = true;
        File json = new File(AppCachePaths.jsonFilePath);
        StringBuilder s = new StringBuilder("{\"data\":[");
        // Nine entries, 0 to 8. The slots are expected to show entries 6, 7 and 8.
        for (int i = 0; i < 9; i++) {
            // entry 8 has no local file: its slot stays empty
            String local = i == 8 ? json.getParent() + "/none.png" : png(json.getParent() + "/" + i + ".png").getPath();
            s.append(i > 0 ? "," : "").append("{\"app_link\":\"market://details?id=p").append(i)
                    .append("\",\"app_name\":\"App ").append(i).append("\",\"local_url\":\"").append(local)
                    .append("\",\"app_icon\":\"http://x/").append(i).append(".png\",\"version\":1}");
        }
        try (FileWriter w = new FileWriter(json)) {
            w.write(s.append("]}").toString());
        }
        LauncherActivity a = launch();
        assertEquals("App 6", text(a, R.id.app_title_7));
        assertEquals("App 7", text(a, R.id.app_title_8));
        // Entry 8's image is missing, so its slot title is left empty rather than taking the
        // built-in one.
        assertEquals("", text(a, R.id.app_title_9));
        a.findViewById(R.id.app_image_8).performClick();
        // Clicking the second slot opens entry 7's app_link.
        assertEquals("market://details?id=p7", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void cachedListWithoutLocalFilesOrUnreadableKeepsBuiltIns() throws Exception {
        File json = new File(AppCachePaths.jsonFilePath);
        json.getParentFile().mkdirs();
        // Two cases: one entry whose local file is missing, and truncated JSON that cannot be
        // parsed. In both, the third slot keeps its built-in title.
        for (String text : new String[]{"{\"data\":[{\"app_link\":\"market://details?id=q\",\"app_name\":\"Q\","
                + "\"local_url\":\"/none.png\",\"app_icon\":\"http://x/q.png\",\"version\":1}]}", "{\"data\":["}) {
            try (FileWriter w = new FileWriter(json)) {
                w.write(text);
            }
            assertEquals("Edit Photo", text(launch(), R.id.app_title_9));
        }
    }

    @Test
    public void rateAndMoreAppsOpenTheirUrls() {
        LauncherActivity a = launch();
        // The intent is read only after the button's 500 ms wait in tap().
        assertEquals(a.getString(R.string.app_url), tap(a, R.id.rate).getDataString());
        Intent it = tap(a, R.id.moreapps);
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(a.getString(R.string.moreapps), it.getDataString());
    }

    private static View openPopup(LauncherActivity a) {
        View button = a.findViewById(R.id.popupButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContainer).getVisibility());
        View ad = a.findViewById(R.id.ad);
        TextView title = (TextView) ad.findViewById(R.id.popup_appinstall_headline);
        View close = ad.findViewById(R.id.close_ad_popup);
        // The popup shows either the app-install or the content ad layout. Which headline view
        // exists decides which close button applies.
        if (title == null) {
            title = (TextView) ad.findViewById(R.id.contentAdsTitle);
            close = ad.findViewById(R.id.close_ad_content);
        }
        assertTrue(title.getText().toString().startsWith("Test ad"));
        return close;
    }

    private static void assertClosed(LauncherActivity a) {
        assertEquals(View.GONE, a.findViewById(R.id.layoutContainer).getVisibility());
        // Closed means the container is gone and the placeholder holds no ad view.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.popup_adplaceholder)).getChildCount());
        idle(10);
    }

    @Test
    public void adPopupOpensBothFormatsAndCloses() {
        LauncherActivity a = launch();
        View close = openPopup(a);
        close.performClick();
        assertClosed(a);
        View close2 = openPopup(a);
        // The second opening shows the other ad format, so its close button has a different id.
        assertNotEquals(close.getId(), close2.getId());
        // Tapping the container itself also closes the popup.
        a.findViewById(R.id.layoutContainer).performClick();
        assertClosed(a);
        openPopup(a);
        // Back with the popup open closes it and does not start the exit screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertClosed(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        openPopup(a);
    }

    private static Intent back(LauncherActivity a, int button) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), it.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, it).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // The exit screen's result is handed back by hand, and the launcher reacts to it.
        shadowOf(a).receiveResult(it, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        return it;
    }

    @Test
    public void backAsksToExit() {
        LauncherActivity a = launch();
        // No keeps the launcher open, while yes is expected to finish it.
        back(a, R.id.exit_no);
        assertFalse(a.isFinishing());
        back(a, R.id.exit_yes);
        assertTrue(a.isFinishing());
    }

    @Test
    public void myCreationsListsOpensAndDropsDeleted() throws Exception {
        grant();
        File dir = new File(StoragePaths.getVideoDir());
        File pic = png(dir + "/a.png");
        File video = new File(dir, "b.mp4");
        video.createNewFile();
        // The mp4 is made five seconds newer than the png. Only these two are listed, not the txt,
        // and the order puts the mp4 at item 0.
        video.setLastModified(pic.lastModified() + 5000);
        new File(dir, "c.txt").createNewFile();
        LauncherActivity a = launch();
        Intent it = tap(a, R.id.creations);
        // The creations screen may start only after later work, so polling covers a tap that
        // started nothing within its wait.
        it = it != null ? it : awaitStart(a, 200);
        assertEquals(CreationDisplayActivity.class.getName(), it.getComponent().getClassName());
        CreationDisplayActivity c = Robolectric.buildActivity(CreationDisplayActivity.class, it).setup().get();
        idle(10);
        GridView grid = (GridView) c.findViewById(R.id.creation_grid);
        assertEquals(2, grid.getCount());
        // Item 1 is the png, which is expected to open with save_type 0 and isFrom true.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent share = shadowOf(c).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(pic.getPath(), share.getStringExtra("share_path"));
        assertEquals(0, share.getIntExtra("save_type", -1));
        assertTrue(share.getBooleanExtra("isFrom", false));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        share = shadowOf(c).getNextStartedActivity();
        assertEquals(1, share.getIntExtra("save_type", -1));
        // Returning deleted_path from the share screen drops that file from the grid, leaving only
        // the png.
        shadowOf(c).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("deleted_path", video.getPath()));
        assertEquals(1, grid.getCount());
        assertEquals(pic.getPath(), grid.getItemAtPosition(0));
    }

    @Test
    public void storagePermissionAskedThenGrantedOpensCreations() throws Exception {
        LauncherActivity a = launch();
        tap(a, R.id.creations);
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // An empty result array and a mixed grant and deny must both start nothing.
        a.onRequestPermissionsResult(code, perms, new int[0]);
        a.onRequestPermissionsResult(code, perms, new int[]{0, -1});
        assertNull(awaitStart(a, 20));
        grant();
        // With the permissions granted and both results 0, which is PERMISSION_GRANTED, the
        // creations screen starts.
        a.onRequestPermissionsResult(code, perms, new int[]{0, 0});
        assertEquals(CreationDisplayActivity.class.getName(), awaitStart(a, 200).getComponent().getClassName());
    }
}
