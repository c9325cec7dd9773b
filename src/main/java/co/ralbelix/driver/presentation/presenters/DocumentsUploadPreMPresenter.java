/*
 * Presenter for the document capture screen. initialize reads the upload details from the intent,
 * picks the front camera for avatar documents and sets up the toolbar, gallery option and flash
 * button. The camera is opened in resume and released in pause, unless the gallery was just
 * launched, and switchCameras reopens it with the other facing. lockFocus takes a picture, and its
 * JPEG callback runs CropImageTask, which saves, rotates and crops the shot to the on-screen frame
 * before moving to the review screen. A gallery pick is checked and then sent to the avatar crop
 * review or the document review.
 */
package co.ralbelix.driver.presentation.presenters;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.components.activities.TBActivity;
import co.ralbelix.driver.presentation.screens.DocumentsUploadScreenPreM;
import co.ralbelix.driver.presentation.utils.DeviceUtils;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentsUploadPreMPresenter extends BasePresenter implements Presenter {

    private DocumentsUploadScreenPreM screen;
    private static final int SELECT_PICTURE = 1;
    private DocumentUploadDetails documentUploadDetails;
    private Camera mCamera;
    private Camera.Parameters params;
    /**
     * Whether torch mode has been set on mCamera; the flash helpers check it before changing
     * parameters.
     */
    private Boolean isFlashOn = false;
    /**
     * Set just before the gallery opens so pause keeps the camera; resume clears it.
     */
    private Boolean returnFromGallery = false;
    private boolean frontCameraOn = false;
    /**
     * Camera index to open; stays 0 if no camera matches the wanted facing.
     */
    private int defaultCameraId;
    private static final String EXTRA_UPDATE_DOCUMENT_DETAILS = "update_document_details";

    public DocumentsUploadPreMPresenter(DocumentsUploadScreenPreM screen) {
        this.screen = screen;
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * The extras must hold the details under EXTRA_UPDATE_DOCUMENT_DETAILS, and they are read
     * first because getSelectedCamera, setTitle and setGalleryOption all use them; the camera
     * itself is opened later by resume.
     */
    public void initialize(Intent intent) {
        register();

        Bundle bundle = intent.getExtras();
        documentUploadDetails = (DocumentUploadDetails) bundle.
                getSerializable(EXTRA_UPDATE_DOCUMENT_DETAILS);

        getSelectedCamera();
        initCameraComponents();
        setTitle();
        setGalleryOption();
        setFlashBtn();
    }

    private void getSelectedCamera() {
        frontCameraOn = isAvatarPic();
    }

    /**
     * The button is enabled only for the back camera on a device with a flash; a missing flash or
     * the front camera disables it.
     */
    private void setFlashBtn() {
        if(screen.isFlashAvailable()) {
            if (frontCameraOn) {
                screen.disableFlashBtn(true);
            } else screen.disableFlashBtn(false);
        } else
            screen.disableFlashBtn(true);

    }

    private void initCameraComponents() {
        setToolbarMargins();
        setCamera();
        screen.initOrientationListener();
        screen.setFlashIcon(isFlashOn);
    }

    /**
     * Only records an id, which startCamera opens. Every camera is scanned and the last one with
     * the wanted facing wins; for example, with back at 0 and front at 1, frontCameraOn selects 1.
     */
    private void setCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( frontCameraOn && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                defaultCameraId = camIdx;
            } else if(!frontCameraOn && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = camIdx;
            }
        }

    }


    private void setToolbarMargins() {
        // Margins change only on devices with a navigation bar, chosen by the current orientation.
        if(DeviceUtils.hasNavBar())  {
            if (DeviceUtils.isPortrait()) {
                screen.setPortraitMargins();
            } else {
                screen.setLandscapeMargins();
            }
        }
    }

    public void setTitle() {
        screen.setTitleOnSudoToolbar(documentUploadDetails.getDocTitle());
    }

    public void switchCameras() {
        // The order is: release the old camera, pick the id for the new facing, rebuild the
        // preview, open the new camera, then refresh the flash button.
        frontCameraOn = !frontCameraOn;
        stopCamera();
        setCamera();
        screen.setPreview();
        startCamera();
        setFlashBtn();
    }

    private void startCamera() {
        mCamera = Camera.open(defaultCameraId);
        screen.setPreviewCamera(mCamera);
        screen.setPreviewFrontCameraOn(frontCameraOn);
        setFlashBtn();
    }

    /**
     * Stops the preview before releasing. Both release helpers null mCamera so resume knows to
     * reopen.
     */
    private void stopCamera() {
        if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            screen.setPreviewCamera(null);
            mCamera = null;
        }
    }

    /**
     * Releases without stopping the preview; pause uses this one.
     */
    private void closeCamera() {
        if (mCamera != null)  {
            screen.setPreviewCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void backPressed() {
        screen.finishScreen();
    }

    /**
     * An "avatar" type selects the front camera, the avatar crop review and the gallery gating.
     */
    private Boolean isAvatarPic() {
        return documentUploadDetails.getDocType().equals("avatar");
    }


    public void onGalleryActivityResult(int requestCode, Intent data) {
        if (requestCode == SELECT_PICTURE) {
            Uri selectedImageUri = data.getData();
            // Validity is checked before the null test; both an invalid and a null uri show the
            // same error.
            if(!checkIfValidPhoto(selectedImageUri) ) {
                screen.showNoInternetError();
            } else if(selectedImageUri != null ) {
                screen.hideLoading();
                if(isAvatarPic())
                    getNavigator().navigateAvatarCropReview(screen.getScreenContext(),
                            documentUploadDetails, selectedImageUri);
                else
                    getNavigator().navigateToDocumentsUploadReviewDoc(screen.getScreenContext(),
                            documentUploadDetails, selectedImageUri);
            }
            else
                screen.showNoInternetError();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Boolean checkIfValidPhoto(Uri selectedImageUri) {
        try {
            final String docId = DocumentsContract.getDocumentId(selectedImageUri);
            final String[] split = docId.split(":");
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final String selection = "_id=?";
            final String[] selectionArgs = new String[]{
                    split[1]};
            final String column = "_data";
            final String[] projection = {
                    column
            };
            Cursor cursor = screen.getScreenContext().getContentResolver().query(contentUri, projection, selection, selectionArgs,
                    null);
            int column_index = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                cursor.getString(column_index);
            }

            cursor.close();
        } catch(ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        // The camera is kept while the gallery is shown; the torch icon is reset on every pause.
        if(!returnFromGallery)
            closeCamera();
        turnOffFlashLight();
    }

    @Override
    public void resume() {
        // Clearing the flag here means the next pause releases the camera again.
        returnFromGallery = false;
        if (mCamera == null) {
            startCamera();
        } else {
            // The camera kept open while the gallery was shown goes to the preview built in onResume.
            screen.setPreviewCamera(mCamera);
            screen.setPreviewFrontCameraOn(frontCameraOn);
        }
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void stop() {

    }

    /**
     * Toggles only when the device reports a flash.
     */
    public void manipulateFlash() {
        if(screen.isFlashAvailable()) {
            if (!isFlashOn) {
                turnOnFlashLight();
            } else
                turnOffFlashLight();
        }
    }

    private void turnOnFlashLight() {
        // The icon changes even with no open camera, in which case isFlashOn stays false.
        screen.setFlashIcon(true);
        if (!isFlashOn) {
            if (mCamera == null) {
                return;
            }
            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            isFlashOn = true;
        }
    }

    private void turnOffFlashLight() {
        // With no open camera only the icon changes and isFlashOn keeps its value.
        screen.setFlashIcon(false);
        if (isFlashOn) {
            if (mCamera == null) {
                return;
            }
            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            isFlashOn = false;
        }
    }

    public void openGallery() {
        // ACTION_OPEN_DOCUMENT returns a documents-provider uri, the form checkIfValidPhoto
        // parses; the result is expected back in onGalleryActivityResult with SELECT_PICTURE.
        returnFromGallery = true;

        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((TBActivity)screen.getScreenContext()).startActivityForResult(i, SELECT_PICTURE);
    }

    public void lockFocus() {

        // mCamera must be open. Loading stays visible until CropImageTask finishes or takePicture
        // throws.
        screen.showLoading();
        try {
            mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (Exception ioe) {
            screen.hideLoading();
            screen.showNoInternetError();
        }
    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    /**
     * The JPEG bytes go to a background task so decoding and cropping run off the UI thread.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
         new CropImageTask().execute(data);
        }
    };

    /**
     * View sizes and the frame's screen position are captured in onPreExecute on the UI thread,
     * then used in doInBackground to map the frame onto the bitmap.
     */
    private class CropImageTask extends AsyncTask<byte[], String, String> {
        int previewHeight;
        int previewWidth;
        int width;
        int height;
        int[] location = new int[2];

        @Override
        protected void onPreExecute() {
            previewHeight = screen.getPreview().getHeight();
            previewWidth = screen.getPreview().getWidth();
            width =  screen.getRectangleFrame().getWidth();
            height =  screen.getRectangleFrame().getHeight();
            screen.getRectangleFrame().getLocationOnScreen(location);
        }

        @Override
        protected String doInBackground(byte[]... data) {
            try {
                // The raw JPEG is written under external storage in TBtest, then overwritten later
                // by the cropped image.
                File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/TBtest/");
                String name = String.format(documentUploadDetails.getDocType()+".jpg",
                        System.currentTimeMillis());
                sdImageMainDirectory.mkdirs();
                File outputFile = new File(sdImageMainDirectory, name);
                FileOutputStream outStream = new FileOutputStream(outputFile);

                outStream.write(data[0]);
                outStream.flush();
                outStream.close();


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's
                // memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;

                Bitmap bm = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
                ExifInterface exif = new ExifInterface(outputFile.getAbsolutePath());
                // A missing tag defaults to 1, which adds no rotation; the tag values 3, 6 and 8
                // add 180, 90 and 270 degrees.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                Matrix matrix = new Matrix();
                if (orientation == 3) {
                    matrix.postRotate(180);
                } else if (orientation == 6) {
                    matrix.postRotate(90);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                }
                // Front camera shots get an extra half turn.
                if(frontCameraOn) {
                    matrix.postRotate(180);
                }

                boolean hasChanged = false;
                // A bitmap wider than tall gets another quarter turn, and hasChanged records it
                // for the step after the crop.
                if(bm.getWidth()>bm.getHeight()) {
                    hasChanged = true;
                    matrix.postRotate(90);
                }

                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);

               // Frame coordinates are scaled by the bitmap-to-preview ratio. For example, a
               // rotated width of 2000, a preview width of 1000 and a frame at x 100 with width
               // 800 crop from x 200 with width 1600.
               Bitmap croppedImage = Bitmap.createBitmap(rotatedBitmap, location[0] * rotatedBitmap.getWidth() / previewWidth,
                       location[1] * rotatedBitmap.getHeight() / previewHeight, ((width*rotatedBitmap.getWidth()) / previewWidth),
                       ((rotatedBitmap.getHeight() * height) / previewHeight), null, false);

                // When no quarter turn was added before cropping, the cropped image is turned 90
                // degrees here instead.
                if(!hasChanged) {
                    matrix = new Matrix();
                    matrix.postRotate(90);
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0,
                            croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                }

                outStream = new FileOutputStream(outputFile);
                // Written at JPEG quality 100 over the same file.
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String xml) {
            // Navigates with a null uri whether or not the file was written.
            screen.hideLoading();
            getNavigator().navigateToDocumentsUploadReviewDoc(screen.getScreenContext(),
                    documentUploadDetails, null);
        }

    }

    private void setGalleryOption() {
        // Only avatar documents touch the gallery option: it is hidden when updating an avatar or
        // when the gallery_avatar_allowed preference is false.
        if(isAvatarPic()) {
            if(documentUploadDetails.isUpdateAvatar() || !getSharedPreferencesBoolean("gallery_avatar_allowed")) {
                screen.hideGalleryOption();
            } else
                screen.showGalleryOption();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

}
