package galsavio.love_photos_videomaker.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runs an action behind an interstitial ad and the storage permission. The ad service's stand-in
 * serves no interstitial, so the action runs as soon as the permission is held; where it isn't,
 * the permission is asked for, and the activity's onRequestPermissionsResult hands the answer to
 * onRequestPermissionsResult here.
 */
public class PermissionAdHelper {

    private static final int REQUEST_STORAGE = 101;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface AdClosedCallback {
        void onAdClosed();
    }

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Where an interstitial would be loaded for the app named appName; there is none to load.
     */
    public static void init(Activity activity, String appName) {
    }

    public static void showAd(Activity activity, AdClosedCallback callback) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_STORAGE);
                return;
            }
        }
        callback.onAdClosed();
    }

    /**
     * Calls onGranted when every permission asked for was granted, else onDenied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionResultCallback callback) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
