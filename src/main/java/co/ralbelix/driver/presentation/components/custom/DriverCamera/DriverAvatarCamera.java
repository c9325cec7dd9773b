/*
 * Runs a portrait camera screen that captures a driver avatar in two passes and returns the
 * cropped JPEG to the caller. When the screen resumes, it opens the front or back camera according
 * to the static front_camera_on flag. The first layout pass sizes the preview and the square
 * guide. A shutter tap (crop) goes through jpegCallback to SaveImageTask, which writes the photo,
 * decodes it, rotates it and shows it in a 1:1 crop view. A save tap runs CropImageTask, which
 * compresses the crop and sets avatarFinal, then runs SaveImageTask again, and that second pass
 * ends the activity with result 222 and the file. Switching cameras or losing the preview ends the
 * activity with result 333 instead.
 */
package co.ralbelix.driver.presentation.components.custom.DriverCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriverAvatarCamera extends Activity{
    Preview preview;
    Camera camera;
    Context ctx;
    Activity act;
    /**
     * Static, so the choice outlives this instance after restartActivity. onResume reads it to
     * pick camera id 1 or 0, the touch listener reads it to skip tap focus, and SaveImageTask
     * reads it to add a 180 degree turn.
     */
    public static boolean front_camera_on = false;
    /**
     * Side of the tap focus square in camera area units, which run from -1000 to 1000 on each
     * axis.
     */
    private static final int FOCUS_AREA_SIZE= 300;
    private ImageView img_camera_id;
    private FrameLayout change_camera;

    private CropImageView mCropView;
    private FrameLayout takephoto_layout;
    private LinearLayout savephoto_layout;
    private LinearLayout rectangle_guide;
    private FrameLayout border1;
    private FrameLayout border2;
    private FrameLayout rectangle_frame;

    /**
     * Chooses which pass SaveImageTask runs: false decodes the photo for cropping, and true
     * returns the written file. CropImageTask sets it to true before starting the second pass.
     */
    public boolean avatarFinal = false;
    /**
     * Makes the layout listener size things only once. The listener stays registered, and
     * getPreviewSize changes layout params, which causes more layout passes.
     */
    private boolean done = false;
    /**
     * Set only on the final pass and sent back in the result intent.
     */
    File avatarFinalFile;
    /**
     * The full rotated photo shown in the crop view. It is recycled in CropImageTask.onPostExecute
     * or finishAct.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;act = this;
        // With portrait locked, the display rotation read by getCorrectCameraOrientation stays the
        // same while the camera is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.driver_avatar_camera);
        viewInit();
        preview.setKeepScreenOn (true);
    }

    public void viewInit() {
        preview=(Preview) findViewById(R.id.surfaceView);
        change_camera = (FrameLayout) findViewById(R.id.change_camera);
        img_camera_id = (ImageView) findViewById(R.id.img_camera_id);
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        takephoto_layout = (FrameLayout) findViewById(R.id.takephoto_layout);
        savephoto_layout = (LinearLayout) findViewById(R.id.savephoto_layout);
        rectangle_guide = (LinearLayout) findViewById(R.id.rectangle_guide);
        rectangle_frame = (FrameLayout) findViewById(R.id.rectangle_frame);
        border1 = (FrameLayout) findViewById(R.id.border1);
        border2 = (FrameLayout) findViewById(R.id.border2);

        // Sizing waits for the first layout, because getPreviewSize reads the preview's measured
        // getWidth and getHeight, which are zero before then.
        preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!done) {
                    done = true;
                    getPreviewSize();
                }
            }
        });
    }

    /**
     * Both branches keep preview width divided by height equal to the photo's height/width ratio.
     * Example: a photo 3000 high and 4000 wide gives 0.75, and a 1080 wide view becomes 1080x1440.
     * Gravity.CENTER centres any part that overflows the parent.
     */
    public void getPreviewSize() {
        int videoHeight = preview.getPhotoHeight();
        int videoWidth = preview.getPhotoWidth();
        double ratio = videoHeight / (double) videoWidth;

        int previewWidth;
        int previewHeight;

        if (ratio <= preview.getRatio()) {
            previewWidth = preview.getWidth();
            previewHeight = (int) (previewWidth / ratio);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER);
            preview.setLayoutParams(params);
        } else {
            previewHeight = preview.getHeight();
            previewWidth = (int) (previewHeight * ratio);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER);
            preview.setLayoutParams(params);
        }

        // Consumes every touch. Only a finger-down on the back camera starts tap focus.
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN && front_camera_on == false) {
                    focusOnTouch(event);
                }
                return true;
            }
        });

        // The guide is a square as wide as the preview, and the two borders share the rest of the
        // visible height. Example: visible height 1920 and width 1080 give borders of 420 each.
        int frameWidth = previewWidth;
        Rect visibleRect = ViewUtils.getWindowVisibleRect(getWindow());
        int visibleHei = visibleRect.height();
        int frameHeight = (visibleHei - frameWidth) / 2;

        LinearLayout.LayoutParams rectangle_frame_params = new LinearLayout.LayoutParams(frameWidth, frameWidth, Gravity.CENTER);
        rectangle_frame.setLayoutParams(rectangle_frame_params);

        LinearLayout.LayoutParams border_params = new LinearLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER);
        border1.setLayoutParams(border_params);
        border2.setLayoutParams(border_params);

        mCropView.setMinimumWidth(frameWidth);
        mCropView.setMinimumHeight(frameWidth);
    }

    /**
     * Reports 333 and finishes. Used after a camera switch, on a failed final save, and when the
     * preview was lost in onPause.
     */
    public void restartActivity() {
        setResult(333);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        // onPause sets preview to null, so null here means the screen was paused. If the crop view
        // is not showing, there is no photo to keep, so the activity ends with 333.
        if(preview == null && savephoto_layout.getVisibility() == View.GONE) {
            restartActivity();
        } else {
            if (preview == null) {
                preview = (Preview) findViewById(R.id.surfaceView);
            }
            // The switch button is shown only when the device has more than one camera.
            if (Camera.getNumberOfCameras() > 1) {
                change_camera.setVisibility(View.VISIBLE);
            }
            if(front_camera_on) {
                startFrontCamera();
            } else {
                startBackCamera();
            }
        }
        // The runnable runs two seconds after every resume, even when restartActivity was chosen.
        // The catch absorbs the failure when camera is null then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    resetCam();
                } catch(Exception ignored) {

                }
            }
        },2000);
    }

    /**
     * Releases the camera so it can be opened again on resume. preview is cleared here only when a
     * camera was open, and onResume and reject read that null.
     */
    @Override protected void onPause() {
        try {
            if (camera != null) {
                camera.stopPreview();
                if (preview != null) preview.setCamera(null);
                camera.release();
                camera = null;
                preview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Camera ids 1 (front) and 0 (back) match the ones used by startFrontCamera and
     * startBackCamera. This requires camera and preview to be non-null.
     */
    private void resetCam() {
        if(front_camera_on) {
            Camera.CameraInfo info=new Camera.CameraInfo();
            Camera.getCameraInfo(1, info);
            camera.setDisplayOrientation(getCorrectCameraOrientation(info));
        } else {
            Camera.CameraInfo info=new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            camera.setDisplayOrientation(getCorrectCameraOrientation(info));
        }
        camera.startPreview();
        preview.setCamera(camera);
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    /**
     * The camera stops its preview after taking a picture, so resetCam restarts it while the photo
     * is saved in the background.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            new SaveImageTask().execute(data);
            resetCam();
        }
    };

    /**
     * Returns null on success or the exception text on failure. onPostExecute uses that together
     * with avatarFinal to pick one of four outcomes.
     */
    private class SaveImageTask extends AsyncTask<byte[], String, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(byte[]... data) {
            try {
                FileOutputStream outStream = null;

                File sddir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // Both passes write the same avatar.jpeg at the storage root, so the cropped final
                // bytes replace the first raw capture.
                File new_file = new File(sddir, "avatar.jpeg");

                outStream = new FileOutputStream(new_file);
                outStream.write(data[0]);
                outStream.flush();
                outStream.close();

                if(avatarFinal) {
                    avatarFinalFile = new_file;
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                    // memory used by the full-size photo.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    bitmap = BitmapFactory.decodeFile(new_file.getAbsolutePath(), options);

                    ExifInterface exif = null;

                    exif = new ExifInterface(new_file.getAbsolutePath());

                    // The EXIF orientation tag defaults to 1 (no turn). Values 3, 6 and 8 map to
                    // 180, 90 and 270 degrees. The tag can come from the parameters.setRotation
                    // value set when the camera opened.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                    Matrix matrix = new Matrix();
                    if (orientation == 3) {
                        matrix.postRotate(180);
                    } else if (orientation == 6) {
                        matrix.postRotate(90);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                    }

                    // The front camera adds 180 degrees on top of the EXIF turn. Example:
                    // orientation 6 with the front camera gives 270 in total.
                    if(front_camera_on) {
                        matrix.postRotate(180);
                    }

                    // The rotated copy replaces the field, and that copy is what the crop view
                    // shows.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                return e.toString();
            }
            catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            return(null);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // The waiting dialog opened by crop or save is closed first, whatever the outcome.
                Dialogs.closeWaitingDialog();
                if (result != null && avatarFinal) {
                    // The crop is already cleared, so the camera is opened again (result 333) for a new photo.
                    Toast.makeText(DriverAvatarCamera.this, getString(R.string.errorOccuredKey), Toast.LENGTH_LONG).show();
                    restartActivity();
                } else if (result != null) {
                    Dialogs.showErrorDialog(DriverAvatarCamera.this, getString(R.string.errorOccuredKey));
                } else if (!avatarFinal) {
                    takephoto_layout.setVisibility(View.GONE);
                    savephoto_layout.setVisibility(View.VISIBLE);
                    rectangle_guide.setVisibility(View.GONE);
                    preview.setVisibility(View.GONE);
                    mCropView.setVisibility(View.VISIBLE);
                    mCropView.setImageBitmap(bitmap);
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                    mCropView.invalidate();
                } else {
                    // Final pass: the file goes back under result_file with result code 222.
                    Intent i = new Intent();
                    i.putExtra("result_file", avatarFinalFile);
                    setResult(222,i);
                    finishAct();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The waiting dialog stays open until SaveImageTask.onPostExecute closes it. If takePicture
     * throws, an error dialog is shown instead.
     */
    public void crop(View view){
        Dialogs.showWaitingDialog(this);
        try {
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (Exception e) {
            Dialogs.showErrorDialog(this, this.getString(R.string.errorOccuredKey));
        }
    }

    public void save(View view){
        Dialogs.showWaitingDialog(this);
        // The task takes no input bytes. It reads the crop from the view in onPreExecute.
        new CropImageTask().execute();
    }

    private class CropImageTask extends AsyncTask<byte[], String, String> {
        Bitmap bmp;
        byte[] byteArray;
        @Override
        protected void onPreExecute() {
            Dialogs.showWaitingDialog(DriverAvatarCamera.this);
            mCropView.setVisibility(View.GONE);
            // The crop is read on the UI thread before the view is hidden, because doInBackground
            // must not touch views.
            bmp = mCropView.getCroppedBitmap();
        }

        @Override
        protected String doInBackground(byte[]... data) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail in the bytes that the final pass writes to
                // disk.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();
                bmp.recycle();
                bmp = null;
                System.gc();

                // Set only after compression succeeds, so the next SaveImageTask returns the file
                // instead of reopening the crop view.
                avatarFinal = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return(null);
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs after doInBackground, so the full photo and the view's crop can be freed before
            // the bytes are handed to the final save pass.
            mCropView.getCroppedBitmap().recycle();
            mCropView.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
            System.gc();
            new SaveImageTask().execute(byteArray);
        }
    }

    private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    /**
     * Metering-area support gates the tap-area path. Auto focus mode is set only when the device
     * reports autofocus, and the focus area is set only when the camera allows one. Any failure is
     * swallowed, so a tap that cannot focus does nothing.
     */
    private void focusOnTouch(MotionEvent event) {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    Rect rect = calculateFocusArea(event.getX(), event.getY());

                    PackageManager pm = getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    // Camera.Area weights run from 1 to 1000.
                    meteringAreas.add(new Camera.Area(rect, 800)); // set weight to 80%
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(meteringAreas);
                    }

                    camera.setParameters(parameters);
                    camera.autoFocus(mAutoFocusTakePictureCallback);
                } else {
                    camera.autoFocus(mAutoFocusTakePictureCallback);
                }
            }
        } catch (RuntimeException e) {

        } catch (Error e) {

        }
    }

    private Rect calculateFocusArea(float x, float y) {
        // Maps a view coordinate onto -1000..1000. Example: a tap at x=540 on a 1080 wide preview
        // gives 0, which clamp turns into -150, so the area spans -150 to 150.
        int centerX = clamp(Float.valueOf((x / preview.getWidth()) * 2000 - 1000).intValue());
        int centerY = clamp(Float.valueOf((y / preview.getHeight()) * 2000 - 1000).intValue());

        // The right and bottom edges come from adding the full size to the clamped edge. Example:
        // edge 700 gives 1000 on a positive pin.
        return new Rect(centerX, centerY, centerX + FOCUS_AREA_SIZE, centerY + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the left or top edge of a FOCUS_AREA_SIZE square centred on x, kept inside
     * -1000..1000. With buffer 150, x=900 gives 700, x=-950 gives -850, and x=100 gives -50.
     */
    private int clamp(int x) {
        int buffer = FOCUS_AREA_SIZE / 2;
        // Near the edge the centred square would pass 1000, so the value is pinned at 700 or -850.
        // On the positive side the full size is taken off so the square ends at 1000.
        if (Math.abs(x) + buffer > 1000) {
            if (x > 0) {
                return 1000 - FOCUS_AREA_SIZE;
            } else {
                return -1000 + buffer;
            }
        } else {
            return x - buffer;
        }
    }

    /**
     * Goes back from the crop view to capture mode. If the screen was paused meanwhile and the
     * preview is gone, the activity restarts instead.
     */
    public void reject(View view){
        if(preview == null) {
            restartActivity();
        } else {
            takephoto_layout.setVisibility(View.VISIBLE);
            savephoto_layout.setVisibility(View.GONE);
            rectangle_guide.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            mCropView.setVisibility(View.GONE);
            mCropView.getCroppedBitmap().recycle();
            mCropView.setImageBitmap(null);
        }
    }

    /**
     * Frees both bitmaps before finishing. Unless a result was set earlier, as on the final pass,
     * the caller gets Android's default cancelled result.
     */
    public void finishAct() {
        if (mCropView.getCroppedBitmap() != null) {
            mCropView.getCroppedBitmap().recycle();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        bitmap = null;
        System.gc();

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishAct so the bitmaps are freed before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAct();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the camera, flips the static flag and ends with 333. The new instance's onResume
     * then opens the other camera.
     */
    public void change_camera(View v) {

        if(camera != null) {
            ((android.hardware.Camera) camera).stopPreview();
            if (preview != null) preview.setCamera(null);
            ((android.hardware.Camera) camera).release();
            camera = null;
        }

        if(front_camera_on == false) {
            front_camera_on = true;
            restartActivity();
        } else {
            front_camera_on = false;
            restartActivity();
        }
    }

    /**
     * Opens camera id 1. One orientation value sets both the on-screen preview turn and the JPEG
     * rotation. On failure it shows a message, releases the camera and finishes without setting a
     * result.
     */
    public void startFrontCamera() {
        try {
            img_camera_id.setImageResource(R.drawable.ic_camera_rear);
            camera = android.hardware.Camera.open(1);
            android.hardware.Camera.Parameters parameters = ((android.hardware.Camera) camera).getParameters();
            android.hardware.Camera.CameraInfo info=new android.hardware.Camera.CameraInfo();
            Camera.getCameraInfo(1, info);
            ((android.hardware.Camera) camera).setDisplayOrientation(getCorrectCameraOrientation(info));
            parameters.setRotation(getCorrectCameraOrientation(info));
            ((android.hardware.Camera) camera).setParameters(parameters);
            preview.init();
            preview.setCamera((android.hardware.Camera) camera);
            ((android.hardware.Camera) camera).startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx,this.getString(R.string.problemWithCameraMessageKey), Toast.LENGTH_LONG).show();
            if (camera != null)camera.release();
            finish();
        }
    }

    /**
     * Opens camera id 0 the same way as the front camera, and also sets auto focus mode when the
     * device reports autofocus.
     */
    public void startBackCamera() {
        try {
            img_camera_id.setImageResource(R.drawable.ic_camera_front);
            camera = android.hardware.Camera.open(0);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);

            Camera.Parameters parameters = ((android.hardware.Camera) camera).getParameters();
            PackageManager pm = this.getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            ((android.hardware.Camera) camera).setDisplayOrientation(getCorrectCameraOrientation(info));
            parameters.setRotation(getCorrectCameraOrientation(info));
            ((android.hardware.Camera) camera).setParameters(parameters);
            preview.init();
            preview.setCamera((android.hardware.Camera) camera);
            ((android.hardware.Camera) camera).startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx,getString(R.string.problemWithCameraMessageKey), Toast.LENGTH_LONG).show();
            if (camera != null)camera.release();
            finish();
        }
    }

    /**
     * Turns the display rotation and the sensor mounting angle into a clockwise turn. Example: a
     * back sensor at 90 with display rotation 0 gives (90 - 0 + 360) % 360 = 90.
     */
    public int getCorrectCameraOrientation(Camera.CameraInfo info) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch(rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // The front image is mirrored, so its sum is reversed. Example: a front sensor at 270
            // gives 270 from the line above, then (360 - 270) % 360 = 90.
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }
}
