/*
 * Runs a full-screen camera screen that captures a photo through a live preview or lets the user
 * pick one from the gallery, while DocumentsUploadPreMPresenter makes every decision. onCreate
 * sets the window flags, binds the views, then creates the presenter and passes it the launching
 * Intent, which holds the DocumentUploadDetails added by getCallingIntent. Button taps and
 * lifecycle events (resume, pause, destroy, back, activity results) go to the presenter. The
 * presenter calls back through the screen interface to show or hide buttons, set the title, attach
 * a Camera to the PreviewNew and read the on-screen bounds of the capture frame.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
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

public class ActAvatarUploadPreM extends TBActivity implements DocumentsUploadScreenPreM, View.OnClickListener {

   // ------------------------------------------------ Constants ----------------------------------------------------

   private static final String EXTRA_UPDATE_DOCUMENT_DETAILS = "update_document_details";

   // ------------------------------------------------ Fields ----------------------------------------------------

   PreviewNew mPreview;
   private FrameLayout frmActions;
   private ImageView flashIV;
   private ImageView changeCameras;
   private TaxibeatTextView docNameTTV;
   private RatioImageView avatarCaptureFrameRIV;
   private DocumentsUploadPreMPresenter presenter;
   /**
    * Shared by every getRectFromFrame call. Each call overwrites all four edges and returns this
    * same instance, so a caller that keeps the result sees it change on the next call.
    */
   private Rect cropPreview = new Rect();
   private ImageView galleryBTN;


   // ------------------------------------------------ Initialization ----------------------------------------------------

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The feature and flags are set before super.onCreate and setContentView because
      // requestWindowFeature throws once content has been added to the window.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      // Hides both the status bar and the navigation bar. With IMMERSIVE_STICKY, a swipe only
      // shows the bars for a short time and does not end the immersive state.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.act_driver_photo_upload_pre_m);
      // Views are bound before the presenter exists, so any screen callback made during
      // presenter.initialize finds its fields already set.
      initViews();
      initPresenter();
   }

   /**
    * Binds the title text and the cancel label of the custom top bar. The cancel label shares
    * onClick with the other buttons and ends up in presenter.backPressed.
    */
   private void initSudoToolBar() {
      docNameTTV = findViewById(R.id.doc_name_ttv);

      TaxibeatTextView cancelTv = findViewById(R.id.cancel_du_ttv);
      //setting onclick listeners
      cancelTv.setOnClickListener(this);
   }

   public static Intent getCallingIntent(Context context, DocumentUploadDetails documentDetails) {
      Intent intent = new Intent(context, ActAvatarUploadPreM.class);
      // Callers must launch through this intent, because presenter.initialize reads the details
      // from the extra stored under EXTRA_UPDATE_DOCUMENT_DETAILS.
      intent.putExtra(EXTRA_UPDATE_DOCUMENT_DETAILS, documentDetails);
      return intent;
   }

   private void initPresenter() {
      presenter = new DocumentsUploadPreMPresenter(this);
      presenter.initialize(getIntent());
   }

   private void initViews() {
      //init views
      initSudoToolBar();
      frmActions = findViewById(R.id.frm_actions);
      flashIV = findViewById(R.id.btn_flash);
      // Kept local because only its click listener is needed.
      ImageView cameraCapture = findViewById(R.id.capture_btn);
      changeCameras = findViewById(R.id.btn_change_camera);
      avatarCaptureFrameRIV = findViewById(R.id.car_vector_icon);
      galleryBTN = findViewById(R.id.gallery_select_btn);

      //setting onclick listeners
      flashIV.setOnClickListener(this);
      cameraCapture.setOnClickListener(this);
      changeCameras.setOnClickListener(this);
      galleryBTN.setOnClickListener(this);
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.capture_btn) {
         // The capture button does not take the picture directly; it asks the presenter to lock
         // focus first.
         presenter.lockFocus();
      } else if (view.getId() == R.id.btn_flash) {
         presenter.manipulateFlash();
      } else if (view.getId() == R.id.btn_change_camera) {
         presenter.switchCameras();
      } else if (view.getId() == R.id.cancel_du_ttv) {
         presenter.backPressed();
      } else if (view.getId() == R.id.btn_flash) {
         presenter.manipulateFlash();
      } else if (view.getId() == R.id.gallery_select_btn) {
         presenter.openGallery();
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK reaches the presenter, so a cancelled gallery pick is dropped here. The
      // requestCode is passed on so the presenter can match the result to its own request.
      if (resultCode == Activity.RESULT_OK) {
         presenter.onGalleryActivityResult(requestCode, data);
      }
   }

   // ----------------------------------------- Override Activity View Methods ----------------------------------------------------

   @Override
   public void initOrientationListener() {
   }

   @Override
   public void setLandscapeMargins() {
   }

   @Override
   public void finishScreen() {
      finish();
   }

   @Override
   public int getOrientation() {
      // Returns the display's rotation constant (Surface.ROTATION_0, _90, _180 or _270), not a
      // portrait or landscape value. getRotation returns the same value.
      return getWindowManager().getDefaultDisplay().getRotation();
   }

   @Override
   public int getRotation() {
      return getWindowManager().getDefaultDisplay().getRotation();
   }

   @Override
   public Rect getRectFromFrame() {
      int[] location = new int[2];
      // Uses absolute screen coordinates. For example, a frame at (40, 300) that is 640 wide and
      // 480 high gives left 40, top 300, right 680 and bottom 780. Before layout the width and
      // height are 0, so the rect shrinks to a point.
      avatarCaptureFrameRIV.getLocationOnScreen(location);
      int x = location[0];
      int y = location[1];
      cropPreview.left = x;
      cropPreview.top = y;
      cropPreview.bottom = y + avatarCaptureFrameRIV.getHeight();
      cropPreview.right = x + avatarCaptureFrameRIV.getWidth();
      return cropPreview;
   }

   @Override
   public void setTitleOnSudoToolbar(String title) {
      docNameTTV.setText(title);
   }

   @Override
   public Boolean isFlashAvailable() {
      // Checks a device-wide feature. It does not tell whether the camera currently in use has a
      // flash.
      return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
   }

   @Override
   public Context getAppContext() {
      return ActAvatarUploadPreM.this.getApplicationContext();
   }


   @Override
   public void showLoading() {
      // The dialog helpers are static, which is why closeWaitingDialog needs no activity.
      Dialogs.showWaitingDialog(ActAvatarUploadPreM.this);
   }

   @Override
   public void hideLoading() {
      Dialogs.closeWaitingDialog();
   }

   @Override
   public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
      Dialogs.showErrorDialog(ActAvatarUploadPreM.this, error.getMessage());
   }

   @Override
   public void showNoInternetError() {
      Dialogs.simpleNoInternet(ActAvatarUploadPreM.this);
   }

   @Override
   public void onBackPressed() {
      // super.onBackPressed is not called, so back does nothing on its own. The screen closes only
      // when the presenter calls finishScreen.
      presenter.backPressed();
   }

   @Override
   public void onPause() {
      super.onPause();
      presenter.pause();
   }

   @Override
   public void onResume() {
      super.onResume();
      // A new preview must exist before presenter.resume, so that setPreviewCamera attaches the
      // camera to the view now in the container.
      setPreview();
      presenter.resume();
   }

   @Override
   public Presenter getCurrentPresenter() {
      return presenter;
   }

   @Override
   public void setPortraitMargins() {
      // Sets only the bottom padding: 38 dp, converted to pixels for the current display density.
      frmActions.setPadding(0, 0, 0, ViewUtils.dpToPx(getResources(), 38));
   }


   @Override
   public void hideSwichCameraBtn() {
      changeCameras.setVisibility(View.GONE);
   }

   @Override
   public void disableFlashBtn(boolean status) {
      // true hides the flash button and false shows it again. The button is never merely greyed
      // out.
      if (status) {
         flashIV.setVisibility(View.GONE);
      } else {
         flashIV.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void setFlashIcon(boolean isOn) {
      if (!isOn) {
         // The off state tints the drawable with flash_icon_closed using MULTIPLY. The on state
         // clears the tint and restores the drawable's own colours.
         flashIV.getDrawable().setColorFilter(ContextCompat.getColor(getScreenContext(), R.color.flash_icon_closed), PorterDuff.Mode.MULTIPLY);
      } else {
         flashIV.getDrawable().clearColorFilter();
      }
   }


   @Override
   public void setPreviewCamera(Camera camera) {
      // Requires that setPreview has already run, which first happens in onResume. Before that,
      // mPreview is still null.
      mPreview.setCamera(camera);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      presenter.destroy();
   }


   @Override
   public void setPreview() {
      // Create the preview and place it in the surface container.
      mPreview = new PreviewNew(this);
      ((FrameLayout) findViewById(R.id.surfaceView)).removeAllViews();
      ((FrameLayout) FrameLayout.class.cast(findViewById(R.id.surfaceView))).addView(mPreview);
      mPreview.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch, so PreviewNew's own touch handling never runs.
            return true;
         }
      });

   }

   @Override
   public void hideGalleryOption() {
      galleryBTN.setVisibility(View.GONE);
   }

   public void showGalleryOption() {
      galleryBTN.setVisibility(View.VISIBLE);
   }

   public void setPreviewFrontCameraOn(boolean status) {
      // The flag lives on the current PreviewNew instance. setPreview replaces that instance on
      // every resume, so the flag must be set again after it.
      mPreview.setFrontCameraOn(status);
   }

   @Override
   public PreviewNew getPreview() {
      return mPreview;
   }

   /**
    * This method is used to get the frame view.
    */
   @Override
   public View getRectangleFrame() {
      // This is the same view whose screen bounds getRectFromFrame measures.
      return avatarCaptureFrameRIV;
   }

   @Override
   public Context getScreenContext() {
      // Returns the activity itself, which dialogs and themed colours need. getAppContext returns
      // the application context instead.
      return ActAvatarUploadPreM.this;
   }
}
