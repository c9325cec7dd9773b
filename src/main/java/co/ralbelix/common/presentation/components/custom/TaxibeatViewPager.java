/*
 * A ViewPager whose swipe paging can be switched off, and which, when its layout height is
 * wrap_content, sizes itself to its tallest attached child.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class TaxibeatViewPager extends ViewPager {

    /**
     * Paging by touch is on by default.
     */
    private boolean scrollingEnabled = true;

    public TaxibeatViewPager(Context context) {
        super(context);
    }

    public TaxibeatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returning false here and in onInterceptTouchEvent means the pager neither
        // claims nor handles the gesture, so it passes to other views.
        if (isScrollingEnabled()) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScrollingEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires layout params to be set, so this runs only once the pager is attached with
        // them.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with an unspecified height to get its natural height;
                // children of 120 and 300 px give an exact height of 300.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height)
                    height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
