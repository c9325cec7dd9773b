/*
 * A linear layout that clips itself and its children to a rounded rectangle with one corner
 * radius, 8dp by default; onSizeChanged builds the path and draw applies it.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import co.ralbelix.common.presentation.utils.ViewUtils;

public class RoundedLinearLayout extends LinearLayout {
    Path mPath;
    /**
     * Field initializers run after the superclass constructor, so resources are already available
     * here.
     */
    float mCornerRadius = ViewUtils.dpToPx(getResources(), 8);

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void draw(Canvas canvas) {
        // Save and restore keep the clip from outliving this view's drawing on the shared canvas;
        // before the first size change there is no path, so nothing is clipped.
        canvas.save();
        try {
            if (mPath != null) {
                canvas.clipPath(mPath);
            }
        } catch (UnsupportedOperationException ignored) {
        }
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Rebuilds the rounded clip path for the new size.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF oval = new RectF(0, 0, w, h);
        mPath = new Path();
        mPath.addRoundRect(oval, mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPath.close();
    }

    public void setCornerRadius(int cornerRadius) {

        // The value is in pixels, and the path is rebuilt only in onSizeChanged, so the redraw
        // requested here uses the current path until the size changes.
        mCornerRadius = cornerRadius;

        invalidate();
    }
}
