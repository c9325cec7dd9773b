/*
 * Photo-upload screen acting as the view for UploadPhotoPresenter. It shows the driver avatar and
 * the car image, plus an in-layout pick-image panel that offers the camera or the library as the
 * source. onCreate builds the toolbar and views before creating and initializing the presenter.
 * Clicks, the toolbar close action, back and activity results all go to the presenter, which sends
 * bitmaps and panel visibility back through the screen methods, and the presenter is released in
 * onDestroy.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.RatioImageView;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.UploadPhotoPresenter;
import co.ralbelix.driver.presentation.screens.UploadPhotoScreen;

public class ActUploadPhoto extends TBActivity implements View.OnClickListener, UploadPhotoScreen {

    /**
     * These view fields are package-visible; alertDialog is a layout panel shown and hidden
     * through its visibility, not a system dialog.
     */
    CustomToolbar toolbar;
    FrameLayout alertDialog;
    RatioImageView bg_image;
    ImageView avatar_image;
    TaxibeatButton edit_avatar_photo;

    private LinearLayout btn_photo_from_camera;
    private LinearLayout btn_photo_from_library;

    /**
     * Assigned in initPresenter, the last step of onCreate; listeners attached earlier read this
     * field only when they fire.
     */
    UploadPhotoPresenter presenter;

    // ---------------------------------------------------------------------------------------------

    public static Intent getCallingIntent(Context context) {

        return new Intent(context, ActUploadPhoto.class);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.actuploadphoto);

        this.initToolBar();
        this.initViews();
        // Runs last, so the views are already in place if the presenter calls screen methods
        // during initialize.
        this.initPresenter();
    }

    // ---------------------------------------------------------------------------------------------

    private void initPresenter() {

        presenter = new UploadPhotoPresenter(this);
        presenter.initialize();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPause() {

        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onResume() {

        super.onResume();
    }

    // ---------------------------------------------------------------------------------------------

    public void initViews() {

        alertDialog = findViewById(R.id.alertdialog);

        View alertDescription = alertDialog.findViewById(R.id.description);
        // The panel's description view is hidden, which leaves only the two source buttons
        // showing.
        alertDescription.setVisibility(View.GONE);

        this.bg_image = (RatioImageView) findViewById(R.id.bg_image);
        this.avatar_image = findViewById(R.id.avatar_image);
        this.edit_avatar_photo = findViewById(R.id.edit_avatar_photo);
        this.edit_avatar_photo.setOnClickListener(this);

        // The source buttons are searched for only inside alertDialog, not across the whole
        // layout.
        btn_photo_from_camera = (LinearLayout) alertDialog.findViewById(R.id.btn_photo_from_camera);
        btn_photo_from_camera.setOnClickListener(this);

        btn_photo_from_library = (LinearLayout) alertDialog.findViewById(R.id.btn_photo_from_library);
        btn_photo_from_library.setOnClickListener(this);
    }

    // ---------------------------------------------------------------------------------------------

    public void initToolBar() {

        toolbar = (CustomToolbar) findViewById(R.id.toolbar);
        // A single-click listener handles the close action, which goes to the presenter instead of
        // finishing directly.
        toolbar.setLeftActionClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                presenter.onCloseClicked();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Context getAppContext() {

        // The application context comes from the Taxibeat singleton, not from this activity.
        return Taxibeat.getInstance().getApplicationContext();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void showLoading() {

        // Orientation is locked while the waiting dialog is shown; hideLoading restores the
        // orientation before it closes the dialog, the reverse of the order in ActSettings.
        presenter.lockOrientation();
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {

        presenter.setOrientation();
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showNoInternetError() {

        Dialogs.simpleNoInternet(ActUploadPhoto.this);
    }

    // --------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {

        // The camera and library buttons choose a source, and the edit button goes to
        // clickedUploadAvatar.
        if (view.getId() == R.id.btn_photo_from_camera) {

            presenter.clickedOpenCamera();

        } else if (view.getId() == R.id.btn_photo_from_library) {

            presenter.clickedOpenLibrary();

        } else if (view.getId() == R.id.edit_avatar_photo) {

            presenter.clickedUploadAvatar();
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void hidePickImageDialog() {

        // Nothing changes unless the panel is VISIBLE, so repeated calls have no effect.
        if (alertDialog.getVisibility() == View.VISIBLE) {

            alertDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDriverAvatar(Bitmap bitmap) {

        avatar_image.setImageBitmap(bitmap);
    }

    @Override
    public void setCarAvatar(Bitmap bitmap) {

        bg_image.setImageBitmap(bitmap);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Connect results:
        presenter.handleResult(requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void cancelAndFinish() {
        // Only finishes the activity; onDestroy releases the presenter later.
        finish();
    }

    @Override
    public void showPickImageDialog() {

        alertDialog.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {

        // isShown also requires every ancestor to be visible, so back closes the panel only when
        // it is actually on screen; otherwise back acts like the toolbar close action.
        if (alertDialog.isShown()) {

            this.hidePickImageDialog();

        } else {

            presenter.onCloseClicked();
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Released after super.onDestroy(); this is the last presenter call the activity makes.
        presenter.destroy();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    /**
     * Errors reported here are not displayed; only the no-internet case shows a dialog.
     */
    @Override
    public void showSimpleError(Error error) {

    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Context getScreenContext() {

        // Returns the activity itself, whereas getAppContext returns the application context.
        return this;
    }
}
