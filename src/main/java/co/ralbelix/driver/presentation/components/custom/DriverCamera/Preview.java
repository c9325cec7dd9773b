package co.ralbelix.driver.presentation.components.custom.DriverCamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface of DriverAvatarCamera. The activity opens, orients and starts the camera;
 * this view hands it its surface and reports the size of the photos the camera takes.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.Size pictureSize;
    private boolean surfaceReady = false;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        getHolder().removeCallback(this);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            return;
        }
        pictureSize = camera.getParameters().getPictureSize();
        if (surfaceReady) {
            attachSurface();
        }
    }

    /** Long side of the photo when the camera is set, otherwise this view's height. */
    public int getPhotoWidth() {
        return pictureSize == null ? getHeight() : pictureSize.width;
    }

    public int getPhotoHeight() {
        return pictureSize == null ? getWidth() : pictureSize.height;
    }

    /** Width to height of this view, to compare with getPhotoHeight() / getPhotoWidth(). */
    public double getRatio() {
        return getHeight() == 0 ? 0 : getWidth() / (double) getHeight();
    }

    private void attachSurface() {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            attachSurface();
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
