// Stand-in for android-gif-drawable's drawable: its native library can't load here, so it shows
// the file's first frame, decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	private int loopCount;

	public GifDrawable(String filePath) throws IOException {
		super(null, decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null)
			throw new IOException("Cannot decode " + filePath);
		return bitmap;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}
}
