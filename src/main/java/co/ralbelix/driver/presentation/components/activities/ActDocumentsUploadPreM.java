/*
 * Camera screen for photographing a driver document with the older android.hardware.Camera API,
 * drawing the preview in a PreviewNew view placed inside the surfaceView container. Like the
 * TextureView screen, it binds its views and then hands the whole launching Intent to
 * DocumentsUploadPreMPresenter. That presenter drives the screen through DocumentsUploadScreenPreM
 * callbacks, while clicks, back presses, gallery results and lifecycle events are forwarded to it.
 * Each onResume builds a fresh PreviewNew before presenter.resume, and the presenter reaches it
 * through setPreviewCamera, setPreviewFrontCameraOn and getPreview. The orientation listener
 * ignores its readings and is only toggled with pause and resume.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.RatioImageView;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.custom.PreviewNew;
import co.ralbelix.driver.presentation.presenters.DocumentsUploadPreMPresenter;
import co.ralbelix.driver.presentation.screens.DocumentsUploadScreenPreM;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public class ActDocumentsUploadPreM extends TBActivity implements DocumentsUploadScreenPreM, View.OnClickListener {

    private DocumentsUploadPreMPresenter presenter;
    /**
     * Only getCallingIntent writes this key; initPresenter hands the intent over without reading
     * it.
     */
    private static final String EXTRA_UPDATE_DOCUMENT_DETAILS = "update_document_details";
    private TaxibeatTextView docNameTTV;
    private ImageView captureIV, flashIV;
    private ImageView gallerySelectBTN;
    private OrientationEventListener orientationListener = null;
    private RatioImageView captureCroppedFrameRIV;
    private TaxibeatTextView cancelDUTTV;
    private FrameLayout border2;
    private FrameLayout frmActions;
    private Rect cropPreview = new Rect();
    /**
     * Replaced on each setPreview call and null until the first one, so setPreviewCamera and
     * setPreviewFrontCameraOn rely on setPreview having run.
     */
    PreviewNew mPreview;

    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or Android throws; the flags
        // hide the system bars for a full-screen preview.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_driver_document_camera_pre_m);

        // View lookups come before initPresenter, so any callback the presenter makes finds its
        // fields set.
        initSudoToolBar();

        initViews();

        initPresenter();

    }


    /**
     * Calling intent to open this Act
     */
    public static Intent getCallingIntent(Context context, DocumentUploadDetails documentUploadDetails) {
        Intent intent = new Intent(context, ActDocumentsUploadPreM.class);
        intent.putExtra(EXTRA_UPDATE_DOCUMENT_DETAILS, documentUploadDetails);
        return intent;
    }

    public void initViews() {
        border2 = findViewById(R.id.border2);
        frmActions = findViewById(R.id.frm_actions);
        captureIV = findViewById(R.id.capture_btn);
        flashIV = findViewById(R.id.btn_flash);
        captureCroppedFrameRIV = findViewById(R.id.car_vector_icon);
        gallerySelectBTN = findViewById(R.id.btn_photo_library);

        captureIV.setOnClickListener(this);
        flashIV.setOnClickListener(this);
        gallerySelectBTN.setOnClickListener(this);
    }

    @Override
    public void setPreview() {
            // Creates a new preview on each call and empties the container first, so repeated
            // resumes leave exactly one preview inside surfaceView.
            mPreview = new PreviewNew(this);
             ((FrameLayout)  findViewById(R.id.surfaceView)).removeAllViews();
            ((FrameLayout) findViewById(R.id.surfaceView)).addView(mPreview);
            // Consume all touches on the preview
            mPreview.setOnTouchListener(new View.OnTouchListener() {
                // Returning true marks each event as handled, so the preview's own onTouchEvent
                // never receives it.
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
    }

    @Override
    public void setPreviewFrontCameraOn(boolean isFrontCamera) {
        // Acts on whichever PreviewNew setPreview created last.
        mPreview.setFrontCameraOn(isFrontCamera);
    }

    private void initPresenter() {
        presenter = new DocumentsUploadPreMPresenter(this);
        // Unlike the TextureView screen, the Intent is passed to the presenter unparsed.
        presenter.initialize(getIntent());
    }

    @Override
    public void hideSwichCameraBtn() {

    }

    public void initSudoToolBar() {

        docNameTTV = findViewById(R.id.doc_name_ttv);
        cancelDUTTV = findViewById(R.id.cancel_du_ttv);
        cancelDUTTV.setOnClickListener(this);
    }

    @Override
    public void setTitleOnSudoToolbar(String title) {
        docNameTTV.setText(title);
    }

    @Override
    public Boolean isFlashAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public int getRotation() {
        // Returns the display rotation constant, 0 to 3; getOrientation returns the same value.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public Rect getRectFromFrame() {
        // Same transposed crop as the TextureView screen: x feeds top and bottom, y feeds left and
        // right. A frame at x 50, y 200 that is 300 wide and 150 high yields left 200, top 50,
        // right 350, bottom 350.
        int xPosition[] = new int[2];
        captureCroppedFrameRIV.getLocationOnScreen(xPosition);
        int left = xPosition[0];
        int top = xPosition[1];
        cropPreview.left = top;
        cropPreview.top = left;
        cropPreview.bottom = left + captureCroppedFrameRIV.getWidth();
        cropPreview.right = top + captureCroppedFrameRIV.getHeight();
        return cropPreview;
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the presenter, so the activity closes only through finishScreen.
        presenter.backPressed();
    }

    @Override
    public int getOrientation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public void setPortraitMargins() {
        // Adds 38dp of bottom padding to border2 only; landscape padding goes on frmActions
        // instead.
        border2.setPadding(0, 0, 0, ViewUtils.dpToPx(getResources(), 38.0F));

    }

    @Override
    public void setLandscapeMargins() {
        frmActions.setPadding(0, 0, ViewUtils.dpToPx(getResources(), 38.0F), 0);

    }

    @Override
    public void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            // Readings are ignored here; the listener is only enabled and disabled along with the
            // lifecycle.
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        orientationListener.enable();
    }

    @Override
    public void disableFlashBtn(boolean isFrontCamera) {
        // Flash is hidden for the front camera and shown again for any other camera.
        if (isFrontCamera)
            flashIV.setVisibility(View.GONE);
        else
            flashIV.setVisibility(View.VISIBLE);

    }

    @Override
    public void setFlashIcon(boolean open) {
        // Closed multiplies the icon with flash_icon_closed; open clears the tint.
        if (!open)
            flashIV.getDrawable().setColorFilter(ContextCompat.getColor(getScreenContext(), R.color.flash_icon_closed),
                    PorterDuff.Mode.MULTIPLY);
        else
            flashIV.getDrawable().clearColorFilter();
    }

    @Override
    public void setPreviewCamera(Camera camera) {
        // Goes to the preview created by setPreview, which onResume installs before
        // presenter.resume.
        mPreview.setCamera(camera);
    }

    @Override
    public PreviewNew getPreview() {
        return mPreview;
    }

    @Override
    public View getRectangleFrame() {
        // Hands out the frame view itself rather than a computed Rect such as getRectFromFrame
        // returns.
        return captureCroppedFrameRIV;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery pick never reaches the presenter.
        if(resultCode == Activity.RESULT_OK)
            presenter.onGalleryActivityResult(requestCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        orientationListener.disable();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A fresh preview is installed before presenter.resume so the presenter works with the new
        // view, and the listener is re-enabled after that.
        setPreview();

        presenter.resume();
        orientationListener.enable();

    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onClick(View view) {
        // The toolbar cancel behaves like back; capture starts with lockFocus.
        if(view.getId() == R.id.capture_btn) {
            presenter.lockFocus();
        } else if(view.getId() == R.id.btn_flash){
            presenter.manipulateFlash();
        }else if(view.getId() == R.id.cancel_du_ttv) {
            presenter.backPressed();
        } else if(view.getId() == R.id.btn_photo_library) {
            presenter.openGallery();
        }
    }

    @Override
    public void hideGalleryOption() {
            gallerySelectBTN.setVisibility(View.GONE);
    }

    @Override
    public void showGalleryOption() {
        gallerySelectBTN.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getScreenContext() {
        return this;
    }
}
