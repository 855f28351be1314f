package galsavio.love_photos_videomaker.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; each getter makes its folder when it is missing.
 */
public class StoragePaths {

    /** Where the editor saves its pictures and videos, the creations. */
    public static String getVideoDir() {
        return makeDir(Environment.getExternalStorageDirectory() + "/LovePhotosVideoMaker");
    }

    /** The numbered JPEG frames of the video being made; emptied by the share screen. */
    public static String getFramesDir() {
        return makeDir(getVideoDir() + "/frames");
    }

    private static String makeDir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
