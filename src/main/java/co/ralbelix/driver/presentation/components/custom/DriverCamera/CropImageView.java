package co.ralbelix.driver.presentation.components.custom.DriverCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a photo fitted to the view with a crop frame of the chosen shape on top; the user drags the
 * frame and getCroppedBitmap() returns the part of the photo inside it.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {
        RATIO_1_1
    }

    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path overlayPath = new Path();
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        frame.setEmpty();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        frame.setEmpty();
    }

    /** Places the largest square inside the fitted photo, centred, the first time it is drawn. */
    private boolean layoutFrame() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return false;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (frame.isEmpty()) {
            float side = Math.min(imageRect.width(), imageRect.height());
            frame.set(0, 0, side, side);
            frame.offset(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutFrame()) {
            return;
        }
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(imageRect, Path.Direction.CW);
        overlayPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(overlayPath, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
                float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The photo's pixels under the frame, or null when no photo is shown. */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source.isRecycled()) {
            return null;
        }
        if (!layoutFrame()) {
            return source;
        }
        RectF crop = new RectF(frame);
        crop.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(crop);
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(source.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(source.getHeight() - top, Math.round(crop.height()));
        if (width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createBitmap(source, left, top, width, height);
    }
}
