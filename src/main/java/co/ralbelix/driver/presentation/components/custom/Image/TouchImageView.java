package co.ralbelix.driver.presentation.components.custom.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view the user drags with one finger and pinches with two. Its own matrix is exposed so the
 * owner can rotate and refit the image; when a gesture ends the listener is asked to check that
 * the image still covers the crop limits.
 */
public class TouchImageView extends AppCompatImageView {

    public interface EventListener {
        void checkLimits();
    }

    private final Matrix myMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private EventListener eventListener;
    private float lastX;
    private float lastY;
    private int rotationTimes = 0;
    public float limitDown;
    public float limitUp;
    public float limitRight;
    public float limitLeft;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                myMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(myMatrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    private boolean handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    myMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(myMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eventListener != null) {
                    eventListener.checkLimits();
                }
                break;
        }
        return true;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** The crop frame edges in view pixels; the last argument names the frame and is not used. */
    public void setLimits(float limitDown, float limitUp, float limitRight, float limitLeft, String frame) {
        this.limitDown = limitDown;
        this.limitUp = limitUp;
        this.limitRight = limitRight;
        this.limitLeft = limitLeft;
    }

    public void setRotationTimes(int rotationTimes) {
        this.rotationTimes = rotationTimes;
    }

    public Matrix getMyMatrix() {
        return myMatrix;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        if (matrix != myMatrix) {
            myMatrix.set(matrix);
        }
        super.setImageMatrix(myMatrix);
    }

    /** A new image starts unrotated and unscaled at the view's top-left corner. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        myMatrix.reset();
        rotationTimes = 0;
        super.setImageBitmap(bm);
        super.setImageMatrix(myMatrix);
    }
}
