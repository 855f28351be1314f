/*
 * Lets the user pick a rectangular part of GifActivity.croppedBitmap and hands that part back
 * through the static result field. CropView keeps two rectangles in view coordinates: image, where
 * the bitmap is drawn, and crop, the selection. onSizeChanged sets both and reads the bitmap, so
 * the bitmap must be assigned before the view's first layout. Touch events then edit crop, and
 * getCroppedBitmap maps crop back into bitmap pixels when Done is pressed.
 */
package galsavio.love_photos_videomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import galsavio.love_photos_videomaker.R;

/**
 * Shows GifActivity.croppedBitmap under a crop rectangle. Done puts the part under the rectangle
 * in result and returns RESULT_OK (GifActivity's request code 6).
 */
public class CroppingActivity extends Activity {

    public static Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropping);

        final CropView cropView = (CropView) findViewById(R.id.crop_view);
        // Assigned in onCreate, before the first layout, because onSizeChanged reads the bitmap's
        // size.
        cropView.bitmap = GifActivity.croppedBitmap;
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut goes into the static field, and the result intent carries no data.
                result = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the bitmap fitted and centred in the view, with a crop rectangle that starts over the
     * middle half of the image. A touch that goes down within the handle distance of a corner
     * drags that corner; one that goes down elsewhere inside the rectangle moves it. The rectangle
     * stays inside the image and no smaller than two handle distances a side.
     */
    public static class CropView extends View {
        private Bitmap bitmap;
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Handle distance in pixels: 24 dp, e.g. 72 px at density 3.0. It sets the touch reach of
         * the corners, the size of the drawn dots and the smallest crop side.
         */
        private final float handle;
        /**
         * moving means the whole rectangle follows the finger; the drag flags name the edges that
         * follow it, two at once for a corner.
         */
        private boolean moving, dragLeft, dragTop, dragRight, dragBottom;
        /**
         * The last touch position, so each move applies only the change since the previous event.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            handle = 24 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The fit-inside scale is the smaller ratio, so the whole bitmap stays visible. A
            // 2000x1000 bitmap in a 1000x1500 view gives min(0.5, 1.5) = 0.5, drawn 1000x500 with
            // its top at 500.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float imageWidth = bitmap.getWidth() * scale, imageHeight = bitmap.getHeight() * scale;
            image.set((w - imageWidth) / 2, (h - imageHeight) / 2, (w + imageWidth) / 2, (h + imageHeight) / 2);
            crop.set(image);
            // Insetting by a quarter of each side leaves the middle half. With the 1000x500 image
            // above, crop is 500x250 with its top-left corner at (250, 625).
            crop.inset(imageWidth / 4, imageHeight / 4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap, scaled into image.
            canvas.drawBitmap(bitmap, null, image, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four rectangles darken the image outside crop: full-width bands above and below it,
            // then the two side parts between crop.top and crop.bottom, so no area is shaded
            // twice.
            canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
            paint.setColor(Color.WHITE);
            // Corner dots have radius handle/3, smaller than the touch reach of one handle
            // distance.
            canvas.drawCircle(crop.left, crop.top, handle / 3, paint);
            canvas.drawCircle(crop.right, crop.top, handle / 3, paint);
            canvas.drawCircle(crop.left, crop.bottom, handle / 3, paint);
            canvas.drawCircle(crop.right, crop.bottom, handle / 3, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handle / 8);
            canvas.drawRect(crop, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // An edge is in reach when the touch is less than handle away from it on that
                    // axis alone; with handle 72 px, x = 260 is in reach of a left edge at 250.
                    dragLeft = Math.abs(x - crop.left) < handle;
                    dragRight = Math.abs(x - crop.right) < handle;
                    dragTop = Math.abs(y - crop.top) < handle;
                    dragBottom = Math.abs(y - crop.bottom) < handle;
                    // An edge grab counts only at a corner, where a vertical and a horizontal edge
                    // are both in reach. A touch near a single edge clears every flag, so edges
                    // alone cannot be dragged.
                    boolean corner = (dragLeft || dragRight) && (dragTop || dragBottom);
                    if (!corner) {
                        dragLeft = dragRight = dragTop = dragBottom = false;
                    }
                    // A touch inside but away from the corners moves the whole rectangle. A touch
                    // outside returns false, so the view gets no later events of that gesture.
                    moving = !corner && crop.contains(x, y);
                    lastX = x;
                    lastY = y;
                    return corner || moving;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    float min = 2 * handle;
                    if (moving) {
                        // The move is clamped so no edge leaves the image. dx lies between
                        // image.left - crop.left (zero or less) and image.right - crop.right (zero
                        // or more); with crop 250..750 in image 0..1000, a dx of 400 becomes 250.
                        dx = Math.max(image.left - crop.left, Math.min(dx, image.right - crop.right));
                        dy = Math.max(image.top - crop.top, Math.min(dy, image.bottom - crop.bottom));
                        crop.offset(dx, dy);
                    }
                    if (dragLeft) {
                        // The left edge stays inside the image and at least min to the left of the
                        // right edge. Dragging it to 700, with the right edge at 750 and min 144,
                        // stops it at 606.
                        crop.left = Math.max(image.left, Math.min(crop.left + dx, crop.right - min));
                    }
                    if (dragRight) {
                        crop.right = Math.min(image.right, Math.max(crop.right + dx, crop.left + min));
                    }
                    if (dragTop) {
                        crop.top = Math.max(image.top, Math.min(crop.top + dy, crop.bottom - min));
                    }
                    if (dragBottom) {
                        crop.bottom = Math.min(image.bottom, Math.max(crop.bottom + dy, crop.top + min));
                    }
                    // The raw touch is stored even when the move was clamped, so at a limit the
                    // finger can move ahead of the rectangle.
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    // Up, cancel or any other action ends the drag, and returning true keeps the
                    // gesture consumed.
                    moving = dragLeft = dragRight = dragTop = dragBottom = false;
                    return true;
            }
        }

        // Maps the rectangle from view to bitmap pixels, the image being drawn at one scale.
        Bitmap getCroppedBitmap() {
            // Bitmap pixels per view pixel, the inverse of the fit scale. It is 2000/1000 = 2 in
            // the example above, so crop left 250 maps to pixel 500 and the 500x250 crop to
            // 1000x500.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((crop.left - image.left) * scale);
            int top = Math.round((crop.top - image.top) * scale);
            // Rounding can push left plus width one pixel past the bitmap's edge; min trims it so
            // that createBitmap's bounds check passes.
            int width = Math.min(Math.round(crop.width() * scale), bitmap.getWidth() - left);
            int height = Math.min(Math.round(crop.height() * scale), bitmap.getHeight() - top);
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
