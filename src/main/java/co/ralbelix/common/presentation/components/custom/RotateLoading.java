/*
 * Custom View that animates a spinner by redrawing itself every frame while started. Each onDraw
 * draws the arc, or two arcs 180 degrees apart, then advances the angles and sweep and schedules
 * the next frame. Speed therefore follows the frame rate, not time.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: one arc, or two opposite arcs, that turn while started and grow and shrink as
 * they turn.
 */
public class RotateLoading extends View {

    private static final int MIN_SWEEP = 10;
    private static final int MAX_SWEEP = 160;
    private static final int DEGREES_PER_FRAME = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private boolean doubleArc;
    private float topDegree = 10;
    private float bottomDegree = 190;
    private float sweep = MIN_SWEEP;
    private boolean growing = true;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is a twelfth of the smaller side, at least 2 px, and the box is inset by the
        // stroke. Example: 120 by 120 gives a stroke of 10 and bounds from 10 to 110.
        float stroke = Math.max(2f, Math.min(w, h) / 12f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, w - stroke, h - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            // Returning before postInvalidateOnAnimation ends the frame loop; the invalidate in
            // start begins it again.
            return;
        }
        canvas.drawArc(bounds, topDegree, sweep, false, paint);
        if (doubleArc) {
            canvas.drawArc(bounds, bottomDegree, sweep, false, paint);
        }

        // The modulo keeps both angles from 0 to 359 as they move 10 degrees a frame.
        topDegree = (topDegree + DEGREES_PER_FRAME) % 360;
        bottomDegree = (bottomDegree + DEGREES_PER_FRAME) % 360;
        // The sweep moves 4 per frame from 10. It climbs through 14 and 18 up to 162, where
        // growing flips, then falls back to 10 and flips again.
        sweep += growing ? 4 : -4;
        if (sweep >= MAX_SWEEP || sweep <= MIN_SWEEP) {
            growing = !growing;
        }
        postInvalidateOnAnimation();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDoubleArc(boolean doubleArc) {
        this.doubleArc = doubleArc;
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStarted() {
        return started;
    }
}
