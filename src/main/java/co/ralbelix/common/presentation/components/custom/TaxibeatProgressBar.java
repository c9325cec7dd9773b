/*
 * Draws a horizontal bar as two drawables: a background filling the view inside an inner padding,
 * and a foreground whose width is the progress fraction of that padded width. Styled attributes
 * read at construction set the starting progress, drawables and padding. Bounds for both drawables
 * are computed only in onLayout, and onDraw just paints them at those bounds, so any change to
 * geometry shows up only after a new layout pass. setProgress and setZeroProgressVisible request
 * that pass themselves.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;

public class TaxibeatProgressBar extends View {
    public static final String PROGRESS = "progress";

    private Drawable progressDrawable;
    private Drawable progressBackgroundDrawable;

    /**
     * Inset between the view edges and both drawables, read by onLayout; the setters change this
     * instance in place.
     */
    @NonNull
    private Rect progressPadding = new Rect();

    /**
     * Stored as given; the foreground width in onLayout scales linearly with it.
     */
    private float progress;
    /**
     * When true and progress is exactly 0, the foreground gets a width equal to the padded height
     * instead of zero.
     */
    private boolean zeroProgressVisible;

    public TaxibeatProgressBar(Context context) {
        super(context);
        // With no attribute set, each lookup in initialize falls back to the default passed to it.
        initialize(null);
    }

    public TaxibeatProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public TaxibeatProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int layoutLeft, int layoutTop, int layoutRight, int layoutBottom) {
        super.onLayout(changed, layoutLeft, layoutTop, layoutRight, layoutBottom);

        // Bounds are in local coordinates from the measured size, so the layout arguments are not
        // used for them.
        int minX = progressPadding.left;
        int minY = progressPadding.top;
        int maxX = getMeasuredWidth() - progressPadding.right;
        int maxY = getMeasuredHeight() - progressPadding.bottom;

        if (progressBackgroundDrawable != null) {
            progressBackgroundDrawable.setBounds(minX, minY, maxX, maxY);
        }
        if (progressDrawable != null) {
            int progressWidth;
            // Only an exact 0.0 takes this branch; for example, a padded height of 20 gives a 20
            // px wide foreground stub.
            if (zeroProgressVisible && progress == 0.0f) {
                progressWidth = maxY - minY;
            } else {
                float drawableWidth = maxX - minX;
                // This reduces to progress * (maxX - minX), the width inside the padding.
                // Example: minX 10, maxX 210, progress 0.25 gives a width of 50.
                progressWidth = (int) (drawableWidth - (1.0f - progress) * drawableWidth);
            }

            // The right bound is the computed width measured from the padded left edge.
            progressDrawable.setBounds(minX, minY, minX + progressWidth, maxY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background is drawn first so the foreground paints over it.
        if (progressBackgroundDrawable != null) {
            progressBackgroundDrawable.draw(canvas);
        }

        if (progressDrawable != null) {
            progressDrawable.draw(canvas);
        }
    }

    /**
     * Returns the value (from 0.0 to 1.0) showing the progress amount
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Sets the progress (from 0.0 to 1.0) of the view
     */
    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.progress = progress;
        // Layout is needed because the drawable bounds are only recomputed in onLayout; invalidate
        // then repaints with them.
        requestLayout();
        invalidate();
    }

    public void setZeroProgressVisible(boolean zeroProgressVisible) {
        this.zeroProgressVisible = zeroProgressVisible;
        requestLayout();
        invalidate();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        // Only stores the drawable; it gets bounds at the next onLayout and is painted in onDraw.
        this.progressDrawable = progressDrawable;
    }

    public void setProgressDrawable(@DrawableRes int drawableRes) {
        // Resolved through this view's context using ContextCompat.
        progressDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public void setProgressBackgroundDrawable(Drawable progressBackgroundDrawable) {
        this.progressBackgroundDrawable = progressBackgroundDrawable;
    }

    public void setProgressBackgroundDrawable(@DrawableRes int drawableRes) {
        progressBackgroundDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
    }

    /**
     * Sets the padding INSIDE the progress-bar
     */
    public void setProgressPadding(@Px int progressPadding) {
        // Applies one value to all four sides; it takes effect at the next layout pass, when
        // onLayout reads it.
        this.progressPadding.set(progressPadding, progressPadding, progressPadding, progressPadding);
    }

    /**
     * Sets the padding INSIDE the progress-bar
     */
    public void setProgressPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        this.progressPadding.set(left, top, right, bottom);
    }

    private void initialize(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TaxibeatProgressBar);
        // Each setter runs in turn; the first two also request layout and redraw.
        setProgress(typedArray.getFloat(R.styleable.TaxibeatProgressBar_progress, 0.0f));
        setZeroProgressVisible(typedArray.getBoolean(R.styleable.TaxibeatProgressBar_zeroProgressVisible, false));
        setProgressDrawable(typedArray.getDrawable(R.styleable.TaxibeatProgressBar_progressDrawable));
        setProgressBackgroundDrawable(typedArray.getDrawable(R.styleable.TaxibeatProgressBar_progressBackground));
        setProgressPadding(typedArray.getDimensionPixelSize(R.styleable.TaxibeatProgressBar_progressPadding, 0));

        // Must come after every read, since the typed array cannot be used once recycled.
        typedArray.recycle();
    }

}
