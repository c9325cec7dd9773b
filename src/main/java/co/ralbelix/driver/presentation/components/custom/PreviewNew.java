/*
 * Shows a preview from an android.hardware.Camera on this SurfaceView; it neither opens nor
 * releases the camera. The camera and the surface can become ready in either order, so setCamera
 * and surfaceCreated each start the preview only when the other is already there, which
 * surfaceReady tracks. surfaceChanged restarts the preview for the new size, and surfaceDestroyed
 * stops it. frontCameraOn only decides which camera's orientation is used to turn the picture
 * upright.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Camera preview surface for the pre-Marshmallow upload screens: shows the camera it is given,
 * turned upright for the display, while its surface exists.
 */
public class PreviewNew extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean frontCameraOn = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; setCamera starts the preview only while it
     * holds.
     */
    private boolean surfaceReady = false;

    public PreviewNew(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null && surfaceReady) {
            startPreview();
        }
    }

    public void setFrontCameraOn(boolean frontCameraOn) {
        this.frontCameraOn = frontCameraOn;
    }

    private void startPreview() {
        try {
            // Stopping first lets this run again on a preview that is already running, as
            // surfaceChanged does. Any failure is printed and the preview stays off.
            camera.stopPreview();
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private int displayOrientation() {
        int wanted = frontCameraOn ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the info of the first camera facing the wanted way; if none does, info is left
        // holding the last camera's.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                break;
            }
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is turned back: a sensor at 270 with the
            // display at 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera, a sensor at 90 with the display turned 90 gives (90 - 90 + 360) % 360
        // = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
