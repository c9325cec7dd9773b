/*
 * An image view that clips its drawing to a rectangle with separately rounded corners. init fills
 * an eight-entry radius array from XML attributes. onSizeChanged turns that array and the current
 * bounds into a clip path, and draw applies the path before the normal image drawing.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import co.ralbelix.common.R;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Indices into radius follow the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left, each as an x radius and then a y radius.
     */
    private static final int TOP_LEFT_X = 0;
    private static final int TOP_LEFT_Y = 1;
    private static final int TOP_RIGHT_X = 2;
    private static final int TOP_RIGHT_Y = 3;

    private static final int BOTTOM_RIGHT_X = 4;
    private static final int BOTTOM_RIGHT_Y = 5;

    private static final int BOTTOM_LEFT_X = 6;
    private static final int BOTTOM_LEFT_Y = 7;
    private Path path;
    /**
     * Eight corner radii in pixels, read only when the path is built; all zeros give square
     * corners.
     */
    float[] radius;

    public RoundedImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void draw(Canvas canvas) {
        try {
            // If clipping throws, the exception is swallowed and the image is drawn without
            // rounded corners.
            canvas.clipPath(path);
        } catch (Exception e) {
        }
        super.draw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path covers the full new bounds; for a 100x60 view with an ri_radius of 8px, each
        // corner is cut by an 8px quarter circle.
        RectF rect = new RectF(0, 0, w, h);
        path = new Path();
        path.addRoundRect(rect, radius, Path.Direction.CW);
        path.close();
    }

    private void init(AttributeSet attrs) {
        // Zeros are the defaults for the no-attribute constructor and for any corner the XML
        // leaves out.
        radius = new float[8];
        radius[TOP_LEFT_X] = 0;
        radius[TOP_LEFT_Y] = 0;
        radius[TOP_RIGHT_X] = 0;
        radius[TOP_RIGHT_Y] = 0;
        radius[BOTTOM_RIGHT_X] = 0;
        radius[BOTTOM_RIGHT_Y] = 0;
        radius[BOTTOM_LEFT_X] = 0;
        radius[BOTTOM_LEFT_Y] = 0;

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);

            // Each corner attribute sets both its x and its y radius, so the corners are circular
            // arcs rather than elliptical ones.
            radius[TOP_LEFT_X] = attributes.getDimension(R.styleable.RoundedImageView_ri_topLeft_radius, 0);
            radius[TOP_LEFT_Y] = attributes.getDimension(R.styleable.RoundedImageView_ri_topLeft_radius, 0);

            radius[TOP_RIGHT_X] = attributes.getDimension(R.styleable.RoundedImageView_ri_topRight_radius, 0);
            radius[TOP_RIGHT_Y] = attributes.getDimension(R.styleable.RoundedImageView_ri_topRight_radius, 0);

            radius[BOTTOM_RIGHT_X] = attributes.getDimension(R.styleable.RoundedImageView_ri_bottomRight_radius, 0);
            radius[BOTTOM_RIGHT_Y] = attributes.getDimension(R.styleable.RoundedImageView_ri_bottomRight_radius, 0);

            radius[BOTTOM_LEFT_X] = attributes.getDimension(R.styleable.RoundedImageView_ri_bottomLeft_radius, 0);
            radius[BOTTOM_LEFT_Y] = attributes.getDimension(R.styleable.RoundedImageView_ri_bottomLeft_radius, 0);

            // A single ri_radius overrides all per-corner values
            float finalRadius = attributes.getDimension(R.styleable.RoundedImageView_ri_radius, -1);
            // -1 marks an absent ri_radius, so any explicitly set value, including 0, replaces all
            // eight entries.
            if (finalRadius != -1) {
                radius[TOP_LEFT_X] = finalRadius;
                radius[TOP_LEFT_Y] = finalRadius;

                radius[TOP_RIGHT_X] = finalRadius;
                radius[TOP_RIGHT_Y] = finalRadius;

                radius[BOTTOM_RIGHT_X] = finalRadius;
                radius[BOTTOM_RIGHT_Y] = finalRadius;

                radius[BOTTOM_LEFT_X] = finalRadius;
                radius[BOTTOM_LEFT_Y] = finalRadius;
            }

            attributes.recycle();
        }

    }

}
