/*
 * Hosts a full-screen camera screen for photographing a driver document on a TextureView, acting
 * as the view half of a presenter pair. onCreate binds the views and then builds
 * DocumentsUploadPresenter from the DocumentUploadDetails extra. From then on the presenter drives
 * the screen through the DocumentsUploadScreen callbacks: title, flash icon, gallery button,
 * margins, and loading and error dialogs. Input and lifecycle flow the other way, with clicks,
 * back presses, gallery results and pause, resume and destroy all forwarded to the presenter. Once
 * initOrientationListener runs, sensor updates reset the camera until onPause disables the
 * listener.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.TextureView;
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
import co.ralbelix.driver.presentation.presenters.DocumentsUploadPresenter;
import co.ralbelix.driver.presentation.screens.DocumentsUploadScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public class ActDocumentsUpload extends TBActivity implements DocumentsUploadScreen, View.OnClickListener {

    private DocumentsUploadPresenter presenter;
    /**
     * Extra key shared by getCallingIntent and initPresenter; both must use this same constant for
     * the details to be found.
     */
    private static final String EXTRA_DOCUMENT_UPLOAD_DETAILS = "document_upload_details";
    private TaxibeatTextView docNameTTV;
    private TextureView mTextureView;
    private ImageView gallerySelectBTN;
    private ImageView flashIV;
    private RatioImageView captureCroppedFrameRIV;
    /**
     * Set only by initOrientationListener; onPause disables it.
     */
    private OrientationEventListener orientationListener = null;
    private FrameLayout border2;
    private FrameLayout frmActions;
    /**
     * Reused by every getRectFromFrame call, so callers hold the same Rect instance and see it
     * overwritten on the next call.
     */
    private Rect cropPreview = new Rect();

    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or Android throws; the
        // flags and sticky immersive mode hide the status and navigation bars so the preview fills
        // the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_driver_document_camera);

        // Views are bound before the presenter exists, so the fields the screen callbacks use are
        // already set when the presenter starts.
        initSudoToolBar();

        initViews();

        initPresenter();

    }


    /**
     * Calling intent to open this Act
     */
    public static Intent getCallingIntent(Context context, DocumentUploadDetails documentUploadDetails) {
        // DocumentUploadDetails travels as a Serializable extra and is cast back in initPresenter.
        Intent intent = new Intent(context, ActDocumentsUpload.class);
        intent.putExtra(EXTRA_DOCUMENT_UPLOAD_DETAILS, documentUploadDetails);
        return intent;
    }

    public void initViews() {
        border2 = findViewById(R.id.border2);
        frmActions = findViewById(R.id.frm_actions);
        ImageView captureBTN = findViewById(R.id.capture_btn);
        flashIV = findViewById(R.id.btn_flash);
        mTextureView = findViewById(R.id.textureView);
        captureCroppedFrameRIV = findViewById(R.id.car_vector_icon);
        gallerySelectBTN = findViewById(R.id.btn_photo_library);

        captureBTN.setOnClickListener(this);
        flashIV.setOnClickListener(this);
        gallerySelectBTN.setOnClickListener(this);
    }


    private void initPresenter() {
        presenter = new DocumentsUploadPresenter(this);
        // Expects the intent built by getCallingIntent: without extras getExtras() is null, and a
        // value of another type fails the cast.
        presenter.initialize((DocumentUploadDetails) getIntent().getExtras().getSerializable(EXTRA_DOCUMENT_UPLOAD_DETAILS));
    }

    @Override
    public void hideSwichCameraBtn() {

    }

    public void initSudoToolBar() {

        docNameTTV = findViewById(R.id.doc_name_ttv);
        TaxibeatTextView cancelDUTTV = findViewById(R.id.cancel_du_ttv);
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
        // Returns the display's rotation constant, 0 to 3 for 0, 90, 180 and 270 degrees, not an
        // angle; getOrientation returns the same value.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public Rect getRectFromFrame() {
        // Builds the crop rectangle from the frame's on-screen position with the axes transposed:
        // left and right come from the y position and height, top and bottom from the x position
        // and width. For a frame at x 100, y 300 that is 400 wide and 200 high, this gives left
        // 300, top 100, right 500, bottom 500.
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
        // Back goes to the presenter instead of the default, so the activity closes only when the
        // presenter calls finishScreen.
        presenter.backPressed();
    }

    @Override
    public int getOrientation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void setPortraitMargins() {
        // Adds 38dp of bottom padding to border2; setLandscapeMargins pads a different view, so
        // neither call undoes the other.
        border2.setPadding(0, 0, 0, ViewUtils.dpToPx(getResources(), 38.0F));
    }

    @Override
    public void setLandscapeMargins() {
        frmActions.setPadding(0, 0, ViewUtils.dpToPx(getResources(), 38.0F), 0);
    }

    @Override
    public void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN arrives when the device lies flat. Any other reading calls
                // resetCamera, and this includes every small degree change, not only quarter
                // turns.
                if (orientation == ORIENTATION_UNKNOWN) return;
                presenter.resetCamera();
            }
        };
        orientationListener.enable();
    }

    @Override
    public void disableFlashBtn(boolean isFrontCamera) {
        // Hides the flash button for the front camera and shows it again otherwise, so the button
        // follows whichever camera was last reported.
        if (isFrontCamera) {
            flashIV.setVisibility(View.GONE);
        } else {
            flashIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFlashIcon(boolean open) {
        if (!open) {
            // The closed state multiplies the icon with flash_icon_closed; the open state clears
            // the filter to restore the drawable's own colors.
            flashIV.getDrawable().setColorFilter(ContextCompat.getColor(getScreenContext(), R.color.flash_icon_closed),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            flashIV.getDrawable().clearColorFilter();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the presenter, so a cancelled gallery pick is dropped;
        // requestCode is passed on unchanged.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onGalleryActivityResult(requestCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onClick(View view) {
        // The toolbar cancel and the system back key both end in presenter.backPressed; capture
        // starts with lockFocus rather than a direct shot.
        if (view.getId() == R.id.capture_btn) {
            presenter.lockFocus();
        } else if (view.getId() == R.id.btn_flash) {
            presenter.manipulateFlash();
        } else if (view.getId() == R.id.cancel_du_ttv) {
            presenter.backPressed();
        } else if (view.getId() == R.id.btn_photo_library) {
            presenter.openGallery();
        }
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getScreenContext() {
        return this;
    }
}
