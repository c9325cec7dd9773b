/*
 * Keeps an image view at a fixed width-to-height ratio from the ratio XML attribute, 2.5 by
 * default. onMeasure derives the free dimension from the one the parent fixes, or fits the ratio
 * inside the bounds, then measures the image with both as exact specs.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import co.ralbelix.common.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * Ratio is width divided by height, so 2.5 makes a 500 px wide view 200 px tall.
     */
    private static final float DEFAULT_RATIO = 2.5f;
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
        init(null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            this.ratio = arr.getFloat(R.styleable.RatioImageView_ratio, DEFAULT_RATIO);
            arr.recycle();
        } else {
            this.ratio = DEFAULT_RATIO;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED becomes Integer.MAX_VALUE so that, in the comparison below, the bounded side
        // decides the size.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
            // both fixed
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = (int) (height * this.ratio);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            height = (int) (width / this.ratio);
        } else if (width > height * this.ratio) {
            width = (int) (height * this.ratio);
        } else {
            height = (int) (width / this.ratio);
        }

        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(width, height);
    }

    /**
     * Takes effect at the next measure pass; this setter does not request one.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
