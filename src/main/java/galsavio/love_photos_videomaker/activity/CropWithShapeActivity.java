package galsavio.love_photos_videomaker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import galsavio.love_photos_videomaker.R;

/**
 * Shows GifActivity.shapeCropBitmap cut to the chosen shape (a heart at first). Done puts the cut
 * image in result and returns RESULT_OK (GifActivity's request code 100).
 */
public class CropWithShapeActivity extends Activity {

    public static Bitmap result;
    private final int[] shapeViews = {R.id.shape_heart, R.id.shape_circle, R.id.shape_star, R.id.shape_diamond};
    private final int[] shapeMasks = {R.drawable.shape_heart, R.drawable.shape_circle, R.drawable.shape_star, R.drawable.shape_diamond};
    private ImageView preview;
    private Bitmap shaped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_with_shape);

        preview = (ImageView) findViewById(R.id.shape_preview);
        selectShape(shapeMasks[0]);
        for (int i = 0; i < shapeViews.length; i++) {
            final int mask = shapeMasks[i];
            findViewById(shapeViews[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShape(mask);
                }
            });
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = shaped;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void selectShape(int maskRes) {
        shaped = maskWithShape(GifActivity.shapeCropBitmap, BitmapFactory.decodeResource(getResources(), maskRes));
        preview.setImageBitmap(shaped);
    }

    // The mask is stretched over the whole image; each pixel keeps its colour and its alpha is
    // multiplied by the alpha of the mask pixel over it, so the image is transparent outside the shape.
    static Bitmap maskWithShape(Bitmap source, Bitmap mask) {
        int width = source.getWidth(), height = source.getHeight();
        int maskWidth = mask.getWidth(), maskHeight = mask.getHeight();
        int[] pixels = new int[width * height];
        int[] maskPixels = new int[maskWidth * maskHeight];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        mask.getPixels(maskPixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);
        for (int y = 0; y < height; y++) {
            int maskRow = y * maskHeight / height * maskWidth;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int alpha = (pixels[i] >>> 24) * (maskPixels[maskRow + x * maskWidth / width] >>> 24) / 255;
                pixels[i] = (alpha << 24) | (pixels[i] & 0xffffff);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
