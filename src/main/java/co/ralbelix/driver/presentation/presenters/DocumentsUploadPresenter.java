/*
 * Runs a camera2 capture screen across the activity lifecycle. resume starts a background
 * HandlerThread and opens the camera, either at once or when the TextureView's surface appears.
 * The camera opens asynchronously; a capture session then takes both the preview surface and a
 * one-image JPEG ImageReader, and a repeating request keeps the preview live. lockFocus sends one
 * autofocus trigger and, once it completes, a still request whose image is cropped to the
 * on-screen frame and saved on the background thread. pause closes everything and stops the
 * thread; a null backgroundHandler or imageReader tells late callbacks the screen has paused.
 */
package co.ralbelix.driver.presentation.presenters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.components.activities.TBActivity;
import co.ralbelix.driver.presentation.screens.DocumentsUploadScreen;
import co.ralbelix.driver.presentation.utils.DeviceUtils;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;
import co.ralbelix.driver.presentation.utils.SaveCroppedImage;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Drives the camera2 capture of a document or avatar photo: preview on the screen's TextureView,
 * torch, camera switching, gallery picking, and saving the part of the photo inside the screen's
 * frame as TBtest/{docType}.jpg before opening the review screen.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DocumentsUploadPresenter extends BasePresenter implements Presenter {

    /**
     * Request code for the picker, checked again in onGalleryActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Upper bound on the preview width in choosePreviewSize.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;

    /** Degrees the sensor image must turn to stand upright on the current display. */
    public static int mTotalRotation;

    private final DocumentsUploadScreen screen;
    private DocumentUploadDetails documentUploadDetails;
    private boolean frontCameraOn;
    private boolean isFlashOn = false;
    /**
     * The value -1 never matches a Surface rotation, so the first resetCamera after opening always
     * re-fits the transform.
     */
    private int lastRotation = -1;

    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReader imageReader;
    private Size previewSize;
    /**
     * Exists only between resume and pause; the camera callbacks, the image listener and the
     * saving all run on it.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Carries results from the background thread back to the main thread before the screen is
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DocumentsUploadPresenter(DocumentsUploadScreen screen) {
        this.screen = screen;
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    public void initialize(DocumentUploadDetails details) {
        register();
        documentUploadDetails = details;
        // Avatars start on the front camera and documents on the back camera.
        frontCameraOn = isAvatarPic();

        // Margins are adjusted only on devices with a navigation bar, chosen by the current
        // orientation.
        if (DeviceUtils.hasNavBar()) {
            if (DeviceUtils.isPortrait()) {
                screen.setPortraitMargins();
            } else {
                screen.setLandscapeMargins();
            }
        }
        screen.initOrientationListener();
        screen.setFlashIcon(false);
        screen.setTitleOnSudoToolbar(documentUploadDetails.getDocTitle());
        // The switch button is hidden when no camera faces the other way; a null camera manager
        // leaves the button as it is.
        if (getCameraManager() != null && cameraIdFacing(!frontCameraOn) == null) {
            screen.hideSwichCameraBtn();
        }
        setGalleryOption();
        setFlashBtn();
    }

    private boolean isAvatarPic() {
        return documentUploadDetails.getDocType().equals("avatar");
    }

    private void setFlashBtn() {
        // Disabled on the front camera, and whenever flash availability is false or null.
        screen.disableFlashBtn(frontCameraOn || !Boolean.TRUE.equals(screen.isFlashAvailable()));
    }

    private void setGalleryOption() {
        // Only avatars change the gallery option; for documents it stays as the screen set it.
        if (isAvatarPic()) {
            // Hidden when an existing avatar is being updated, or when the stored
            // "gallery_avatar_allowed" flag is false.
            if (documentUploadDetails.isUpdateAvatar() || !getSharedPreferencesBoolean("gallery_avatar_allowed")) {
                screen.hideGalleryOption();
            } else {
                screen.showGalleryOption();
            }
        }
    }

    private CameraManager getCameraManager() {
        return (CameraManager) screen.getScreenContext().getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Returns the first camera id whose lens faces the wanted way. Cameras that report no facing
     * are skipped, and both no match and a CameraAccessException give null.
     */
    private String cameraIdFacing(boolean front) {
        try {
            int wanted = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : getCameraManager().getCameraIdList()) {
                Integer facing = getCameraManager().getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == wanted) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (backgroundHandler != null) { // not while the screen is paused: resume opens it
                openCamera(width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            // Keeps the preview filling the view when the view's size changes.
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private void openCamera(int width, int height) {
        // Falls back to the other facing when the wanted one is missing, and closes the screen
        // when there is no camera at all.
        String cameraId = cameraIdFacing(frontCameraOn);
        if (cameraId == null) {
            cameraId = cameraIdFacing(!frontCameraOn);
        }
        if (cameraId == null) {
            screen.finishScreen();
            return;
        }
        try {
            CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The photo uses the largest JPEG size by area.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), AREA);
            // With maxImages set to 1, the single image must be closed before the next capture can
            // deliver another.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(onImageAvailableListener, backgroundHandler);

            // Computed before the camera opens and kept in the static field that cropRect reads
            // when the photo arrives.
            mTotalRotation = sensorToDeviceRotation(characteristics, screen.getRotation());
            previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), largest);
            configureTransform(width, height);
            // Opening is asynchronous, and stateCallback receives the device on backgroundHandler.
            getCameraManager().openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            // SecurityException covers a missing camera permission; either failure closes the
            // screen.
            e.printStackTrace();
            screen.finishScreen();
        }
    }

    private static final Comparator<Size> AREA = new Comparator<Size>() {
        @Override
        public int compare(Size a, Size b) {
            // Areas are multiplied as long so large sizes cannot overflow int, and signum turns
            // the difference into -1, 0 or 1. For example, 4000x3000 against 1920x1080 gives
            // 12,000,000 - 2,073,600, so 1.
            return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
        }
    };

    /** The largest preview size up to MAX_PREVIEW_WIDTH with the aspect ratio of the photo. */
    private static Size choosePreviewSize(Size[] choices, Size aspect) {
        Size best = null;
        for (Size option : choices) {
            // Ratios are compared by cross-multiplying, which avoids float rounding. Against
            // 4000x3000, 1440x1080 matches (1440·3000 = 1080·4000 = 4,320,000), while 1920x1080
            // does not.
            boolean sameRatio = (long) option.getWidth() * aspect.getHeight() == (long) option.getHeight() * aspect.getWidth();
            if (sameRatio && option.getWidth() <= MAX_PREVIEW_WIDTH && (best == null || AREA.compare(option, best) > 0)) {
                best = option;
            }
        }
        // When no size has the right ratio, the first listed size is used, whatever its shape.
        return best != null ? best : choices[0];
    }

    private static int sensorToDeviceRotation(CameraCharacteristics characteristics, int surfaceRotation) {
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensor = sensorOrientation == null ? 0 : sensorOrientation;
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // The surface rotation constants run from 0 to 3, so multiplying by 90 gives degrees.
        int device = surfaceRotation * 90;
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            // A front sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0.
            return (sensor + device) % 360;
        }
        // A back sensor at 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0; adding 360
        // keeps the result non-negative.
        return (sensor - device + 360) % 360;
    }

    /** Scales and turns the preview so it fills the TextureView upright on the current display. */
    private void configureTransform(int viewWidth, int viewHeight) {
        TextureView textureView = screen.getTextureView();
        // There is nothing to fit before openCamera has chosen a preview size.
        if (textureView == null || previewSize == null) {
            return;
        }
        int rotation = screen.getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger scale fills the view and crops the overflow rather than leaving bars. A
            // 1920x1080 view over a 1440x1080 preview gives max(1080/1080, 1920/1440) = 1.33.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 (value 1) turns by -90 degrees and ROTATION_270 (value 3) by 90.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
        // Remembered so resetCamera can skip re-fitting when the rotation has not changed.
        lastRotation = rotation;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Shares the lock with closeCamera, so a pause cannot close the reader between this
            // check and storing the device.
            synchronized (DocumentsUploadPresenter.this) {
                if (imageReader == null) { // the screen paused while the camera opened
                    camera.close();
                    return;
                }
                cameraDevice = camera;
                startPreview();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            // Clearing the field makes later session callbacks and captures treat the camera as
            // gone.
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    private void startPreview() {
        try {
            SurfaceTexture texture = screen.getTextureView().getSurfaceTexture();
            // The buffer size must match previewSize, because configureTransform fitted the view
            // to it.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // Both outputs must be declared when the session is created, because the still capture
            // later targets the ImageReader surface in the same session.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // This branch covers a camera closed while the session was being
                            // configured.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            // Continuous autofocus is set on the repeating preview.
                            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            updatePreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void updatePreview() {
        try {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    isFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // Replaces any running repeating request, so a torch change takes effect on the live
            // preview.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Starts a focus lock, then takes the still once it has been requested. */
    public void lockFocus() {
        // Taps made before the preview session exists are ignored, without showing loading.
        if (captureSession == null) {
            return;
        }
        screen.showLoading();
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    // Runs on the background thread once the trigger request completes; the
                    // autofocus state in the result is not checked.
                    captureStillPicture();
                }
            }, backgroundHandler);
            // Set back to IDLE after the one-shot capture has been built, so later preview
            // requests, such as a torch toggle, do not restart focus.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | IllegalStateException e) {
            captureFailed();
        }
    }

    private void captureStillPicture() {
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The preview's torch setting is repeated, so the still is lit the same way.
            builder.set(CaptureRequest.FLASH_MODE,
                    isFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException | NullPointerException e) {
            // A pause between the focus trigger and this capture leaves cameraDevice or
            // imageReader null; the resulting NullPointerException ends here like the other
            // errors.
            captureFailed();
        }
    }

    private void captureFailed() {
        // Failures arrive on the background thread, so the screen is updated through the main
        // looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                screen.hideLoading();
                screen.showNoInternetError();
            }
        });
    }

    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on backgroundHandler; with maxImages set to 1, this is the only image held.
            Image image = reader.acquireNextImage();
            try {
                // Saving is queued on the same background thread, and its result is posted to the
                // main thread before the screen is touched.
                backgroundHandler.post(new SaveCroppedImage(image, cropRect(image.getWidth(), image.getHeight()),
                        documentUploadDetails.getDocType(), false, new SaveCroppedImage.CameraCallback() {
                    @Override
                    public void onImageSaved(final Boolean saved) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                screen.hideLoading();
                                if (saved) {
                                    // No Uri is passed here, unlike in the gallery path.
                                    getNavigator().navigateToDocumentsUploadReviewDoc(screen.getScreenContext(), documentUploadDetails, null);
                                } else {
                                    screen.showNoInternetError();
                                }
                            }
                        });
                    }
                }));
            } catch (IOException e) {
                // The image is closed here only when SaveCroppedImage cannot be created.
                image.close();
                captureFailed();
            }
        }
    };

    /**
     * Maps the screen's frame from TextureView pixels to pixels of the photo turned by
     * mTotalRotation, kept inside the photo. getRectFromFrame gives the frame with x and y swapped:
     * its top and bottom are the frame's screen x, its left and right the screen y.
     */
    private Rect cropRect(int imageWidth, int imageHeight) {
        // A 90 or 270 degree turn swaps the photo's sides, so width and height are those of the
        // upright photo.
        boolean swap = mTotalRotation == 90 || mTotalRotation == 270;
        int width = swap ? imageHeight : imageWidth;
        int height = swap ? imageWidth : imageHeight;
        TextureView view = screen.getTextureView();
        // Math.max(1, ...) avoids dividing by zero before the view has a size.
        float scaleX = (float) width / Math.max(1, view.getWidth());
        float scaleY = (float) height / Math.max(1, view.getHeight());
        Rect frame = screen.getRectFromFrame();
        // Example: an upright photo of 3000x4000 and a view of 1080x1440 give scales of about 2.78
        // on both axes. A frame with top 100, bottom 980, left 200 and right 800 becomes left 277,
        // top 555, right 2722 and bottom 2222.
        Rect rect = new Rect((int) (frame.top * scaleX), (int) (frame.left * scaleY),
                (int) (frame.bottom * scaleX), (int) (frame.right * scaleY));
        // intersect clips the rect to the photo in place; an empty frame, or one fully outside the
        // photo, falls back to the whole photo.
        if (rect.isEmpty() || !rect.intersect(0, 0, width, height)) {
            rect.set(0, 0, width, height);
        }
        return rect;
    }

    public void manipulateFlash() {
        // A null availability counts as no flash, and the front camera never toggles the torch.
        if (!Boolean.TRUE.equals(screen.isFlashAvailable()) || frontCameraOn) {
            return;
        }
        isFlashOn = !isFlashOn;
        screen.setFlashIcon(isFlashOn);
        // Before the session exists, only the flag and the icon change; the next updatePreview
        // applies the torch.
        if (captureSession != null) {
            updatePreview();
        }
    }

    public void switchCameras() {
        frontCameraOn = !frontCameraOn;
        // The torch is reset because the next camera may be the front one, which never uses it.
        isFlashOn = false;
        screen.setFlashIcon(false);
        // The old camera is fully closed before the other one is opened.
        closeCamera();
        startCamera();
        setFlashBtn();
    }

    /** Re-fits the preview when the display rotation has changed. */
    public void resetCamera() {
        // Read once into a local, because the camera callbacks on the background thread can clear
        // the field.
        CameraDevice camera = cameraDevice;
        if (camera != null) {
            try {
                mTotalRotation = sensorToDeviceRotation(getCameraManager().getCameraCharacteristics(camera.getId()), screen.getRotation());
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        TextureView view = screen.getTextureView();
        // Re-fits only when the surface exists and the display rotation differs from the one last
        // fitted.
        if (view != null && view.isAvailable() && screen.getRotation() != lastRotation) {
            configureTransform(view.getWidth(), view.getHeight());
        }
    }

    private void startCamera() {
        TextureView textureView = screen.getTextureView();
        // An available surface opens the camera at once; otherwise surfaceTextureListener opens it
        // when the surface appears.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Synchronized with onOpened. Nulling imageReader is what tells a camera that finishes opening
     * later to close itself.
     */
    private synchronized void closeCamera() {
        // The session is closed first, then the device, then the reader, so nothing still targets
        // the reader when it closes.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void openGallery() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lists only images that can be opened as a
        // stream.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((TBActivity) screen.getScreenContext()).startActivityForResult(i, SELECT_PICTURE);
    }

    public void onGalleryActivityResult(int requestCode, Intent data) {
        // Results for other request codes are left to their own handlers.
        if (requestCode != SELECT_PICTURE) {
            return;
        }
        Uri selectedImageUri = data == null ? null : data.getData();
        // A cancelled or empty pick shows the screen's error.
        if (selectedImageUri == null) {
            screen.showNoInternetError();
        } else if (isAvatarPic()) {
            // Avatars go to the crop screen, while documents go straight to the next screen with
            // the chosen Uri.
            getNavigator().navigateAvatarCropReview(screen.getScreenContext(), documentUploadDetails, selectedImageUri);
        } else {
            getNavigator().navigateToDocumentsUploadReviewDoc(screen.getScreenContext(), documentUploadDetails, selectedImageUri);
        }
    }

    public void backPressed() {
        screen.finishScreen();
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        // A fresh thread is created on each resume, because pause quits the previous one.
        backgroundThread = new HandlerThread("DocumentsCamera");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // The camera opens only after the handler exists, because the surface listener and
        // openCamera use it.
        startCamera();
    }

    @Override
    public void pause() {
        // The camera is closed before the thread quits, so its callbacks are not left without a
        // looper.
        closeCamera();
        isFlashOn = false;
        screen.setFlashIcon(false);
        if (backgroundThread != null) {
            // quitSafely lets work already queued, such as a pending save, finish first.
            backgroundThread.quitSafely();
            backgroundThread = null;
            // A null handler tells onSurfaceTextureAvailable not to open the camera while the
            // screen is paused.
            backgroundHandler = null;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {
    }
}
