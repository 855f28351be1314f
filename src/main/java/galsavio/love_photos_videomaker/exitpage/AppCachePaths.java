package galsavio.love_photos_videomaker.exitpage;

import android.os.Environment;

/**
 * Where the promoted apps' list is cached.
 */
public class AppCachePaths {

    public static final String jsonFilePath = Environment.getExternalStorageDirectory()
            + "/LovePhotosVideoMaker/.cache/apps.json";
}
