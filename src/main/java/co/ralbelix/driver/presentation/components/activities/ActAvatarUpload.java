/*
 * Runs a full-screen camera capture screen for a document or avatar photo, with a preview surface,
 * capture, flash, camera-switch, gallery and cancel controls. A DocumentsUploadPresenter,
 * initialized with the DocumentUploadDetails from the launch intent, handles every action; the
 * activity only forwards clicks, lifecycle events and gallery results to it. The presenter reads
 * device state from this screen, such as display rotation, the preview TextureView, flash support
 * and the on-screen bounds of the capture frame, and calls back to adjust button visibility, the
 * flash icon, the title and padding. Pause, resume and destroy are passed on so the presenter can
 * follow the activity lifecycle.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.RatioImageView;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.DocumentsUploadPresenter;
import co.ralbelix.driver.presentation.screens.DocumentsUploadScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public class ActAvatarUpload extends TBActivity implements DocumentsUploadScreen, View.OnClickListener {

    /**
     * Same key name ActAvatarCropReview uses, so both screens read details the same way.
     */
    private final static String EXTRA_DOCUMENT_UPLOAD_DETAILS = "document_upload_details";
    private DocumentsUploadPresenter presenter;
    private ImageView flashIV;
    private ImageView changeCameras;
    private TextureView mTextureView;
    private ImageView galleryBTN;
    private RatioImageView avatarCaptureFrameRIV;
    private TaxibeatTextView docNameTTV;
    /**
     * A single Rect reused by getRectFromFrame, so each call overwrites the bounds returned by the
     * previous one.
     */
    private Rect cropPreview = new Rect();
    private FrameLayout frm_actions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Hides the status and navigation bars in sticky immersive mode, so swiping reveals them
        // only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_driver_photo_upload);
        initViews();
        initPresenter();
    }

    /**
     * Sets up the title text and the close control that stand in for a toolbar; close routes to
     * the same presenter call as back.
     */
    private void initSudoToolBar() {
        docNameTTV = findViewById(R.id.doc_name_ttv);
        TaxibeatTextView closeTBTN = findViewById(R.id.cancel_du_ttv);
        closeTBTN.setOnClickListener(this);
    }

    public static Intent getCallingIntent(Context context, DocumentUploadDetails details) {
        Intent intent = new Intent(context, ActAvatarUpload.class);
        intent.putExtra(EXTRA_DOCUMENT_UPLOAD_DETAILS, details);
        return intent;
    }

    private void initPresenter() {
        presenter = new DocumentsUploadPresenter(this);
        // getSerializableExtra returns null if the extra was not put, so the presenter then
        // receives null details.
        presenter.initialize((DocumentUploadDetails) getIntent().getSerializableExtra(EXTRA_DOCUMENT_UPLOAD_DETAILS));
    }


    private void initViews() {

        // The title view must exist before the presenter sets a title through
        // setTitleOnSudoToolbar.
        initSudoToolBar();

        frm_actions = findViewById(R.id.frm_actions);
        flashIV = findViewById(R.id.btn_flash);
        mTextureView = findViewById(R.id.texture_view);
        ImageView lockFocus = findViewById(R.id.capture_btn);
        changeCameras = findViewById(R.id.btn_change_camera);
        avatarCaptureFrameRIV = findViewById(R.id.car_vector_icon);
        galleryBTN = findViewById(R.id.gallery_select_btn);

        flashIV.setOnClickListener(this);
        lockFocus.setOnClickListener(this);
        changeCameras.setOnClickListener(this);
        galleryBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The capture control asks the presenter to lock focus rather than take the picture
        // directly.
        if (v.getId() == R.id.capture_btn) presenter.lockFocus();
        else if (v.getId() == R.id.btn_flash) presenter.manipulateFlash();
        else if (v.getId() == R.id.btn_change_camera) presenter.switchCameras();
        else if (v.getId() == R.id.cancel_du_ttv) presenter.backPressed();
        else if (v.getId() == R.id.btn_flash) presenter.manipulateFlash();
        else if (v.getId() == R.id.gallery_select_btn) presenter.openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped; requestCode is passed on so the presenter can
        // tell which request returned.
        if (resultCode == RESULT_OK) {
            presenter.onGalleryActivityResult(requestCode, data);
        }
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public int getOrientation() {
        // Returns the display rotation as one of the Surface.ROTATION_ constants (0, 90, 180 or
        // 270 degrees), not the configuration orientation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public int getRotation() {
        // Same value as getOrientation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public Rect getRectFromFrame() {
        // Screen coordinates, so the rect matches the frame's position on the full display rather
        // than within its parent.
        int[] location = new int[2];
        avatarCaptureFrameRIV.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        cropPreview.left = x;
        cropPreview.top = y;
        // Bottom and right are offsets plus size; a frame at (100, 400) that is 800 wide and 600
        // high gives left 100, top 400, right 900, bottom 1000.
        cropPreview.bottom = avatarCaptureFrameRIV.getHeight() + y;
        cropPreview.right = avatarCaptureFrameRIV.getWidth() + x;
        return cropPreview;
    }

    @Override
    public void setTitleOnSudoToolbar(String title) {
        docNameTTV.setText(title);
    }

    @Override
    public Boolean isFlashAvailable() {
       // Checks the device-wide feature flag, not whether the currently selected camera has a
       // flash.
       return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    public Context getScreenContext() {
        return this;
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
    public void showSimpleError(@NonNull Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void onBackPressed() {
        presenter.backPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded after super.onPause so the presenter can release or pause the camera with the
        // activity.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super.onResume so the presenter can restart the camera when the screen
        // returns.
        presenter.resume();
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void initOrientationListener() {
    }

    @Override
    public void setLandscapeMargins() {
    }

    @Override
    public void setPortraitMargins() {
        // Only the bottom padding is set, giving the action row 38 dp of room above the screen
        // edge.
        frm_actions.setPadding(0, 0, 0, ViewUtils.dpToPx(getResources(), 38));
    }

    @Override
    public void hideSwichCameraBtn() {
        changeCameras.setVisibility(View.GONE);
    }

    @Override
    public void disableFlashBtn(boolean enable) {
        // Passing true hides the flash button and false shows it.
        if (enable) flashIV.setVisibility(View.GONE);
        else flashIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFlashIcon(boolean isFlashOn) {
        // When the flash is off the icon is tinted with the closed colour through MULTIPLY; when
        // on the tint is cleared back to the plain drawable.
        if (!isFlashOn) flashIV.getDrawable().setColorFilter(ContextCompat.getColor(getScreenContext(), R.color.flash_icon_closed), PorterDuff.Mode.MULTIPLY);
        else flashIV.getDrawable().clearColorFilter();
    }

    @Override
    public void hideGalleryOption() {
        galleryBTN.setVisibility(View.GONE);
    }

    @Override
    public void showGalleryOption() {
        galleryBTN.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released together with the activity.
        presenter.destroy();
    }
}
