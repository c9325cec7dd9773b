/*
 * A five-pointed star shape that scales its outline to a square and draws it centered in the
 * rectangle given to setBounds. The fill type is only stored and reported through the should
 * predicates; draw uses whatever paint it is given. setBounds must run before draw, since draw
 * reads the stored rectangle.
 */
package co.ralbelix.common.presentation.components.custom.RatingBar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class StarShape extends RectShape {

    public final static int FILL_PROGRESS = 0;
    public final static int FILL_BACKGROUND = 1;
    public final static int FILL_CUSTOM = 2;
    public final static int FILL_FAVORITED = 3;

    private Path path = new Path();
    private RectF r;
    private int fillType;

    public StarShape() {
        // New shapes default to the background fill type.
        setFillType(FILL_BACKGROUND);
    }

    /**
     * Sizes the star to the smaller side so it stays square; a 40×24 rect yields a 24×24 star.
     */
    public void setBounds(RectF rect) {
        this.r = rect;


        float sz = Math.min(rect.width(), rect.height());
        resize(sz, sz);
    }

    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);

        path.reset();
        path.moveTo(width / 2, 0f);
        path.lineTo(width / (float) 1.48, height / (float) 2.72);
        path.lineTo(width, height / (float) 2.41);
        path.lineTo(width / (float) 1.34, height / (float) 1.53);
        path.lineTo(width / (float) 1.23, height);
        path.lineTo(width / 2, height / (float) 1.21);
        path.lineTo(width / (float) 4.66, height);
        path.lineTo(width / (float) 3.81, height / (float) 1.53);
        path.lineTo(0, height / (float) 2.41);
        path.lineTo(width / (float) 2.95, height / (float) 2.72);
        path.lineTo(width / (float) 2, 0);
    }

    public RectF getBounds() {
        return r;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public boolean shouldFillBackground() {
        return fillType == FILL_BACKGROUND;
    }

    public boolean shouldFillProgress() {
        return fillType == FILL_PROGRESS;
    }

    public boolean shoudlFillCustom() {
        return fillType == FILL_CUSTOM;
    }

    public boolean shouldFillFavorite() {
        return fillType == FILL_FAVORITED;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // Centers the square star in the rect: with r 40 wide and the shape 24 wide, x = 20 − 12 =
        // 8. The translation is undone afterwards so the canvas is unchanged.
        float x = (r.width() / 2f) - (getWidth() / 2);
        float y = (r.height() / 2f) - (getHeight() / 2);
        canvas.translate(x, y);
        canvas.drawPath(path, paint);
        canvas.translate(-x, -y);
    }

}
