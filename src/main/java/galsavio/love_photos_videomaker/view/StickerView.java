package galsavio.love_photos_videomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One overlay of the editor, laid over the whole editor area: a bitmap placed by its image matrix.
 * In edit it shows a frame, a delete handle on the bitmap's top-left corner and a scale/rotate
 * handle on its bottom-right corner. Touches that miss the bitmap and the handles are left to the
 * views beneath.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView imageView);
    }

    /** False for GIF overlays, whose frames are drawn again for every video frame; only held here. */
    public boolean editable = true;
    /** Steps a GIF overlay's frames on the main thread. */
    public Handler handler;

    private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3;
    private static final long FRAME_DELAY = 100;

    private final Matrix matrix = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private OperationListener listener;
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY, centreX, centreY, downDistance, downAngle;
    private BitmapDrawable[] frames;
    private int shownFrame, nextFrame;

    private final Runnable stepFrame = new Runnable() {
        @Override
        public void run() {
            shownFrame = (shownFrame + 1) % frames.length;
            setImageDrawable(frames[shownFrame]);
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        handler = new Handler(Looper.getMainLooper());
        radius = 14 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 5);
    }

    /** Shows the first of the GIF's frames and steps through them. */
    public void setImageResourceType(int[] frameIds) {
        frames = new BitmapDrawable[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            frames[i] = drawableOf(BitmapFactory.decodeResource(getResources(), frameIds[i]));
        }
        show(frames[0]);
        handler.postDelayed(stepFrame, FRAME_DELAY);
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** A null bitmap shows nothing. */
    public void setBitmap(Bitmap bitmap) {
        show(bitmap == null ? null : drawableOf(bitmap));
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The next GIF frame for a saved video frame, or null for an overlay without frames. */
    public Bitmap getNext() {
        if (frames == null) {
            return null;
        }
        Bitmap frame = frames[nextFrame].getBitmap();
        nextFrame = (nextFrame + 1) % frames.length;
        return frame;
    }

    // The drawable keeps the bitmap's pixel size, so the image matrix maps bitmap pixels to the
    // view just as saveFrames draws them.
    private BitmapDrawable drawableOf(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTargetDensity(bitmap.getDensity());
        return drawable;
    }

    private void show(Drawable drawable) {
        setImageDrawable(drawable);
        place();
    }

    // The first placement centres the bitmap, shrunk to fit if it is larger than the view.
    private void place() {
        Drawable d = getDrawable();
        if (placed || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // The placed bitmap's corners in view coordinates (top-left, top-right, bottom-right,
    // bottom-left) and then its centre, or null when there is no bitmap.
    private float[] corners() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] p = corners();
        if (!inEdit || p == null) {
            return;
        }
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[4], p[5]);
        frame.lineTo(p[6], p[7]);
        frame.close();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawPath(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(p[0], p[1], radius, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(p[4], p[5], radius, paint);

        // A white "x" on the red delete handle, a white ring on the blue scale/rotate handle.
        float k = radius / 3;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawLine(p[0] - k, p[1] - k, p[0] + k, p[1] + k, paint);
        canvas.drawLine(p[0] - k, p[1] + k, p[0] + k, p[1] - k, paint);
        canvas.drawCircle(p[4], p[5], radius / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (p == null) {
                    return false;
                }
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = DELETE;
                } else if (inEdit && near(x, y, p[4], p[5])) {
                    mode = SCALE;
                    downMatrix.set(matrix);
                    centreX = p[8];
                    centreY = p[9];
                    downDistance = (float) Math.hypot(x - centreX, y - centreY);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    listener.onSelect(this);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE && downDistance > 0) {
                    float scale = (float) Math.hypot(x - centreX, y - centreY) / downDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(angle - downAngle, centreX, centreY);
                }
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && p != null && near(x, y, p[0], p[1])) {
                    listener.onDelete();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean near(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= radius * 1.5f;
    }

    // Maps the touch back into the bitmap and tests it against the bitmap's bounds.
    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        Drawable d = getDrawable();
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= d.getIntrinsicWidth() && point[1] <= d.getIntrinsicHeight();
    }
}
