/*
 * Draws a blinking vertical line that looks like a text cursor. onDraw strokes a line of the
 * configured colour and thickness down from the top-left corner to the configured height. An
 * endless alpha animation, started from the constructor, fades the whole view in and out.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import co.ralbelix.driver.R;

public class FakeCursorIndicator extends View {

    /**
     * Used as the default line height, in dp.
     */
    private static final int DEFAULT_WIDTH = 30;
    private static final int DEFAULT_RADIUS = 15;
    private static final int DEFAULT_STROKE = 2;
    private Paint mPaint;

    private int color;
    private int height;
    private int stoke;

    public FakeCursorIndicator(Context context) {
        super(context);
        initView(context, null);

    }

    public FakeCursorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public FakeCursorIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Without attributes, as with the one-argument constructor, color, height and stoke keep
        // their zero defaults.
        if (attrs != null) {
            TypedArray indicatorAttributes = context.obtainStyledAttributes(attrs, R.styleable.FakeCursorIndicator);

            color = indicatorAttributes.getColor(0, ContextCompat.getColor(getContext(), R.color.avocado_green));
            // The height falls back to 30 dp and the stroke to 2 dp, and both are converted to
            // pixels for the screen density.
            height = indicatorAttributes.getDimensionPixelSize(1, dpToPx(context, DEFAULT_WIDTH));
            stoke = indicatorAttributes.getDimensionPixelSize(2, dpToPx(context, DEFAULT_STROKE));
            indicatorAttributes.recycle();
        }
        //init Paint
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stoke);
        mPaint.setStrokeJoin(Paint.Join.BEVEL);
        start();
    }


    public void setColor(int colorResId) {
        // Takes a colour resource id and resolves it to a colour. onDraw reads color on every
        // draw, so the new colour shows at the next redraw.
        this.color = ContextCompat.getColor(getContext(), colorResId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStrokeWidth(stoke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // The line runs along x = 0 from the top down to height pixels, whatever the view's own
        // measured height is.
        canvas.drawLine(0, 0, 0, height, paint);

    }

    public void start() {
        startAnimator();
        invalidate();
    }

    private void startAnimator() {
        // Fades alpha from 0 to 1 over 500 ms and back again, repeating forever at a steady rate,
        // which makes the blink.
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alphaAni.setDuration(500);
        alphaAni.setRepeatCount(ValueAnimator.INFINITE);
        alphaAni.setRepeatMode(ValueAnimator.REVERSE);
        alphaAni.setInterpolator(new LinearInterpolator());
        alphaAni.start();
    }

    /**
     * Scales by the display density and truncates the result, so 30 dp at density 1.5 gives 45 px
     * and 2 dp at density 1.75 gives 3 px.
     */
    public int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

}
