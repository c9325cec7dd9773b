/*
 * Draws a blinking vertical line at the left edge of the view, from the top down to a set height.
 * Its color, height and stroke width are read from XML attributes. The blink is an endless alpha
 * animation started from the constructor. It is cancelled when the view leaves the window and
 * started again when the view returns.
 */
package co.ralbelix.common.presentation.components.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;

/**
 * Shows a cursor like this:  |
 */
public class FakeCursorForPin extends View {
    /**
     * Defaults in dp, converted by dpToPx when the matching attribute is missing.
     */
    private static final int DEFAULT_HEIGHT = 30;
    private static final int DEFAULT_STROKE = 2;
    private static final int DEFAULT_RADIUS = 15;

    private int color;
    private int height;
    private int strokeWidth;
    private Paint mPaint;
    private ObjectAnimator animator;

    public FakeCursorForPin(Context context) {
        super(context);
        initView(context, null);
    }

    public FakeCursorForPin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FakeCursorForPin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Without attrs, as with the one-argument constructor, color, height and strokeWidth keep
        // their default of 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.FakeCursorForPin
            );

            color = typedArray.getColor(
                    R.styleable.FakeCursorIndicator_cursor_color,
                    ContextCompat.getColor(getContext(), R.color.black)
            );
            height = typedArray.getDimensionPixelSize(
                    R.styleable.FakeCursorIndicator_cursor_height,
                    dpToPx(
                            context,
                            DEFAULT_HEIGHT
                    )
            );
            strokeWidth = typedArray.getDimensionPixelSize(
                    R.styleable.FakeCursorIndicator_cursor_stroke,
                    dpToPx(
                            context,
                            DEFAULT_STROKE
                    )
            );

            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeJoin(Paint.Join.BEVEL);

        // Starts blinking at once, even before the view is attached.
        start();
    }

    public void setColor(@ColorRes int mColor) {
        // Takes a color resource, not a color int, and resolves it here; onDraw reads the field on
        // its next pass.
        this.color = ContextCompat.getColor(getContext(), mColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(
                canvas
        );
        Paint myPaint = new Paint();
        myPaint.setStrokeWidth(strokeWidth);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setColor(color);
        // The line runs from (0,0) to (0,height) in view coordinates, so its length is the
        // configured height, not the height of the view.
        canvas.drawLine(0, 0, 0, height, myPaint);

    }

    public void start() {
        startAnimator();
        invalidate();
    }

    /**
     * Fades alpha 0→1→0 with each half taking 500 ms, a full blink every second. The animator
     * repeats while attached; it is cancelled on detach and resumed on attach.
     */
    private void startAnimator() {
        // Cancelling first keeps a repeated start() from leaving an older animator running beside
        // the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.f, 1.f});
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator after a detach cancelled it; the isStarted check avoids a second
        // start while the constructor's animator still runs.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stops the endless animation so it does not keep running while the view is off the
            // window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 30dp at density 2.0 gives 60 px, and 2dp at density 0.75
        // gives 1.5, which becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


}
