/*
 * Lets the user review a photo in a square crop view, rotate it, retake it or upload it, while an
 * AvatarCropReviewPresenter holds the logic. The activity builds its views first and then the
 * presenter, which reads the image Uri and upload details from the launch intent. The presenter
 * calls back into this screen to set the bitmap, size the crop view and write the cropped result
 * to a JPEG in the cache directory. After a successful upload a toast is shown and navigation to
 * the status screen is deferred through a FutureTask.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.AvatarCropReviewPresenter;
import co.ralbelix.driver.presentation.screens.AvatarCropReviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import com.lyft.android.scissors.CropView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ActAvatarCropReview extends TBActivity implements AvatarCropReviewScreen, View.OnClickListener {

    private AvatarCropReviewPresenter presenter;

    /**
     * Holds the image Uri passed to getCallingIntent; read back by the presenter from the intent
     * given to initialize.
     */
    private final static String EXTRA_IMAGE_PATH = "image_path";
    /**
     * Holds the DocumentUploadDetails for the upload; the same key name is used by
     * ActAvatarUpload.
     */
    private final static String EXTRA_DOCUMENT_UPLOAD_DETAILS = "document_upload_details";
    private CropView cropViewCV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_avatar_crop_review);
        // Views are built before the presenter; the layout listener registered there only fires
        // after onCreate returns, by which time presenter is set.
        initViews();
        initPresenter();
    }

    public static Intent getCallingIntent(Context context, DocumentUploadDetails details, Uri pathToImage) {
        Intent intent = new Intent(context, ActAvatarCropReview.class);
        intent.putExtra(EXTRA_IMAGE_PATH, pathToImage);
        intent.putExtra(EXTRA_DOCUMENT_UPLOAD_DETAILS, details);
        return intent;
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    private void initPresenter() {
        presenter = new AvatarCropReviewPresenter(this);
        presenter.initialize(getIntent());
    }

    private void initViews() {
        TaxibeatButton retakePhotoBTN = findViewById(R.id.retake_tbtn);
        TaxibeatButton uploadPhotoBTN = findViewById(R.id.upload_tbtn);
        ImageView rotateLeftBTN = findViewById(R.id.rotate_btn);

        rotateLeftBTN.setOnClickListener(this);
        retakePhotoBTN.setOnClickListener(this);
        uploadPhotoBTN.setOnClickListener(this);

        cropViewCV = findViewById(R.id.crop_view);

        // This listener is never removed, so setImageSize runs on each global layout pass, not
        // only the first.
        cropViewCV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.setImageSize();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons maps to one presenter action; other views reaching this
        // listener do nothing.
        if (v.getId() == R.id.upload_tbtn) presenter.uploadPhoto();
        else if (v.getId() == R.id.retake_tbtn) presenter.retakePhoto();
        else if (v.getId() == R.id.rotate_btn) presenter.rotateLeft();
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
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released together with the activity.
        presenter.destroy();
    }

    @Override
    public void setCropViewImage(Bitmap photo) {
        // A ratio of 1 makes the crop viewport square, matching the square size set in
        // setImageSizeOnLayout.
        cropViewCV.setViewportRatio(1);
        cropViewCV.setImageBitmap(photo);
    }

    @Override
    public void onBackPressed() {
        // Back is delegated to the presenter instead of finishing directly, so the presenter
        // decides how the screen closes.
        presenter.finishAct();
    }

    @Override
    public void setImageSizeOnLayout() {
        ViewGroup.LayoutParams vParams = cropViewCV.getLayoutParams();
        // Width and height both take the window width, so a 1080 px wide window gives a 1080 by
        // 1080 crop view.
        vParams.width = ViewUtils.getWindowSize(this).x;
        vParams.height = ViewUtils.getWindowSize(this).x;
        // Needed so the changed layout params take effect on the next layout pass.
        cropViewCV.requestLayout();
    }

    @Override
    public void finishAct() {
        finish();
    }

    /**
     * Blocks the calling thread until the JPEG (quality 70) is written into cache/cropped.jpg,
     * replacing any earlier crop. Returns null if cropping was interrupted or failed.
     */
    @Override
    public File createCropedFile() {
        File croppedFile = new File(getCacheDir(), "cropped.jpg");

        try {
            // get waits for the asynchronous crop-and-write to finish, so the file is complete
            // when returned.
            cropViewCV.extensions()
                    .crop()
                    .quality(70)
                    .format(Bitmap.CompressFormat.JPEG)
                    .into(croppedFile)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the thread can still see it.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }

        return croppedFile;
    }

    @Override
    public void showSuccessAndContinue() {
        // The toast is shown first so the user sees it before navigation happens.
        CenterToast.makeTextLargeLayout(getScreenContext(), "b", getString(R.string.photoReviewKey), Toast.LENGTH_SHORT).show();

        // navigateToStatus is deferred through FutureTask, started with 2100, instead of being
        // called right away after the toast.
        FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                presenter.navigateToStatus();
            }
        });
        futureTask.start(2100);
    }
}
