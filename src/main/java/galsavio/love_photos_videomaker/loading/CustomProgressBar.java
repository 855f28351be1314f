/*
 * Draws a circular progress indicator centred in the view and sized to its smaller side. The
 * stroke width and the text size are scaled from that side. setProgress stores the value and
 * invalidates, and each onDraw recomputes all geometry, so a resize needs no extra handling.
 */
package galsavio.love_photos_videomaker.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress view: a grey ring, a pink arc from the top for the progress and the percentage in
 * its centre.
 */
public class CustomProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The percentage shown. The label truncates it, so 99.9 shows as 99%.
     */
    private float progress;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFE91E63);
        textPaint.setColor(0xFFE91E63);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Progress from 0 to 100. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The radius takes off half a stroke on each side, so the ring's outer edge touches the
        // view. A size of 240 gives a stroke of 20 and r 110, with the outer edge at 120.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 5);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // A start angle of -90 is twelve o'clock. The sweep runs clockwise at 3.6 degrees per
        // percent, so 25 sweeps 90.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, arcPaint);
        // ascent is negative, so subtracting half of ascent + descent moves the baseline down
        // until the glyphs are centred vertically on cy.
        canvas.drawText((int) progress + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
