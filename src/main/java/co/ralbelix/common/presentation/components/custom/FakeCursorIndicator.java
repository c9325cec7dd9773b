/*
 * Draws a thin vertical stroke along the view's left edge and blinks it by flipping the view's
 * alpha between 0 and 1 each time a RepeatableTask update fires. Color, line length and stroke
 * width come from XML attributes when given, otherwise from dp defaults, and are set into one
 * Paint at construction. start always cancels any running task before creating a new one, so two
 * toggles never act on alpha at once.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.ViewUtils;

public class FakeCursorIndicator extends View {
    private int color_2;
    private Paint mPaint;
    private int height;
    private int stoke;

    private static final int DEFAULT_WIDTH = 30;
    private static final int DEFAULT_RADIUS = 15;
    private static final int DEFAULT_STROKE = 2;

    private RepeatableTask toggleAnimation;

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

    /**
     * Both branches use the same defaults: height falls back to DEFAULT_WIDTH (30 dp) and stroke
     * to DEFAULT_STROKE (2 dp), each passed through ViewUtils.dpToPx.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typed_array = context.obtainStyledAttributes(attrs, R.styleable.FakeCursorIndicator);
            color_2 = typed_array.getColor(R.styleable.FakeCursorIndicator_cursor_color, ContextCompat.getColor(getContext(), R.color.navy100));
            height = typed_array.getDimensionPixelSize(R.styleable.FakeCursorIndicator_cursor_height, ViewUtils.dpToPx(getContext().getResources(), DEFAULT_WIDTH));
            stoke = typed_array.getDimensionPixelSize(R.styleable.FakeCursorIndicator_cursor_stroke, ViewUtils.dpToPx(getContext().getResources(), DEFAULT_STROKE));
            typed_array.recycle();
        } else {
            color_2 = ContextCompat.getColor(getContext(), R.color.navy100);
            height = ViewUtils.dpToPx(getContext().getResources(), DEFAULT_WIDTH);
            stoke = ViewUtils.dpToPx(getContext().getResources(), DEFAULT_STROKE);
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stoke);
        mPaint.setColor(color_2);
    }

    /**
     * Takes a color resource id, not a color int; ContextCompat resolves it and invalidate redraws
     * with the updated paint.
     */
    public void setColor(int color) {
        this.color_2 = ContextCompat.getColor(getContext(), color);
        mPaint.setColor(color_2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws from (0,0) down to (0,height), so the line length is the height field, not the
        // view's measured height.
        canvas.drawLine(0, 0, 0, height, mPaint);
    }

    public void start() {
        stop();
        toggleAnimation = new RepeatableTask(500, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                // Any alpha other than exactly 0 goes to 0, so a view faded to 0.5 elsewhere is
                // switched off on the first update.
                if (getAlpha() == 0f) {
                    setAlpha(1f);
                } else {
                    setAlpha(0f);
                }
            }
        });
        toggleAnimation.startNow();
    }

    /**
     * Cancels without touching alpha, so the indicator stays visible or hidden as of the last
     * update.
     */
    public void stop() {
        if (toggleAnimation != null) toggleAnimation.cancel();
    }
}
