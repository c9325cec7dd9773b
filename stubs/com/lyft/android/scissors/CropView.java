// Stand-in for Lyft Scissors' CropView (com.lyft.android.scissors, not served): shows the bitmap centre-cropped into a viewport of the given ratio (outside dimmed, no pan/zoom) and writes that part to a file.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The bitmap is only ever fitted to cover the viewport and centred there, and no touch handling is
 * added, so unlike Scissors' CropView the user cannot pan or zoom the image before cropping.
 */
public class CropView extends ImageView {
    private final Paint dim = new Paint();
    private Bitmap bitmap;
    private float viewportRatio;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dim.setColor(0x99000000);
    }

    /** Width / height of the viewport; 0 uses the whole view. */
    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        fitImage();
    }

    public Extensions extensions() {
        return new Extensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF v = viewport();
        canvas.drawRect(0, 0, getWidth(), v.top, dim);
        canvas.drawRect(0, v.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, v.top, v.left, v.bottom, dim);
        canvas.drawRect(v.right, v.top, getWidth(), v.bottom, dim);
    }

    private RectF viewport() {
        float w = getWidth(), h = getHeight();
        if (viewportRatio > 0 && h > 0) {
            if (w / h > viewportRatio) w = h * viewportRatio;
            else h = w / viewportRatio;
        }
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    /** Scales the bitmap to cover the viewport and centres it there. */
    private Matrix imageMatrix() {
        RectF v = viewport();
        float scale = Math.max(v.width() / bitmap.getWidth(), v.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(v.centerX() - bitmap.getWidth() * scale / 2, v.centerY() - bitmap.getHeight() * scale / 2);
        return matrix;
    }

    private void fitImage() {
        if (bitmap != null) setImageMatrix(imageMatrix());
        invalidate();
    }

    private Bitmap crop() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            throw new IllegalStateException("No image laid out to crop");
        Matrix toBitmap = new Matrix();
        imageMatrix().invert(toBitmap);
        RectF area = viewport();
        toBitmap.mapRect(area);
        Rect r = new Rect();
        area.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    public class Extensions {
        public CropRequest crop() {
            return new CropRequest();
        }
    }

    public class CropRequest {
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Crops and writes on a background thread; failures come out of the Future's get(). */
        public Future<Void> into(File file) {
            FutureTask<Void> task = new FutureTask<>(() -> {
                try (OutputStream out = new FileOutputStream(file)) {
                    crop().compress(format, quality, out);
                }
                return null;
            });
            new Thread(task, "CropView").start();
            return task;
        }
    }
}
