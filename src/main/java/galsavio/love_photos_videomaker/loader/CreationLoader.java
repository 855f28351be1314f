package galsavio.love_photos_videomaker.loader;

import android.app.Activity;
import android.content.Context;

import galsavio.love_photos_videomaker.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the saved creations, the png and mp4 files in the folder the editor saves into, newest
 * first. The list is read by CreationDisplayActivity once a load has called back.
 */
public class CreationLoader {

    public static final List<String> creations = new ArrayList<>();

    public interface LoadedCallback {
        void onLoaded();
    }

    public static void init(Context context) {
        creations.clear();
    }

    public static void release() {
        creations.clear();
    }

    /**
     * Reads the folder off the main thread, then calls back on the activity's main thread.
     */
    public static void load(final Activity activity, final LoadedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> found = new ArrayList<>();
                File[] files = new File(StoragePaths.getVideoDir()).listFiles();
                if (files != null) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File a, File b) {
                            return Long.compare(b.lastModified(), a.lastModified());
                        }
                    });
                    for (File file : files) {
                        if (file.isFile() && (file.getName().endsWith(".png") || file.getName().endsWith(".mp4"))) {
                            found.add(file.getAbsolutePath());
                        }
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        creations.clear();
                        creations.addAll(found);
                        callback.onLoaded();
                    }
                });
            }
        }).start();
    }
}
