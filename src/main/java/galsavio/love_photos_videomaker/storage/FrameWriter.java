package galsavio.love_photos_videomaker.storage;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the video's frames.
 */
public class FrameWriter {

    /**
     * Writes the bitmap as a JPEG at path and returns path, or null when it can't be written.
     */
    public static String write(String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
