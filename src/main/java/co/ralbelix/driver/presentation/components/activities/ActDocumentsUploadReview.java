/*
 * Review screen shown after a document photo is taken or picked; it displays the image and lets
 * the driver upload or retake it. getCallingIntent packs the DocumentUploadDetails and the image
 * Uri, and initPresenter unpacks both into DocumentsUploadReviewPresenter. The presenter then
 * fills the screen through the DocumentsUploadReviewScreen callbacks for the bitmap, sizing ratio,
 * tip label and success message. The upload and retake buttons, plus the back key, are forwarded
 * to the presenter.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.RatioImageView;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.DocumentsUploadReviewPresenter;
import co.ralbelix.driver.presentation.screens.DocumentsUploadReviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

public class ActDocumentsUploadReview extends TBActivity implements DocumentsUploadReviewScreen, View.OnClickListener {

    private DocumentsUploadReviewPresenter presenter;
    private static final String EXTRA_IMAGE_PATH = "image_path";
    /**
     * Despite the key's text, it carries the whole DocumentUploadDetails; getCallingIntent and
     * initPresenter must both use this constant.
     */
    private static final String EXTRA_DOCUMENT_UPLOAD_DETAILS = "doc_file_name";
    private RatioImageView photoReviewRIV;
    private TaxibeatTextView photoTipLabelTTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_documents_upload_review);
        initViews();
        initPresenter();
    }

    /**
     * Calling intent to open this Act
     */
    public static Intent getCallingIntent(Context context, DocumentUploadDetails documentUploadDetails, Uri imagePath) {
        Intent intent = new Intent(context, ActDocumentsUploadReview.class);
        intent.putExtra(EXTRA_DOCUMENT_UPLOAD_DETAILS, documentUploadDetails);
        // The Uri goes in as a Parcelable and is read back with getParcelable.
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);

        return intent;
    }

    private void initPresenter() {
        presenter = new DocumentsUploadReviewPresenter(this);
        // Both extras come from getCallingIntent: with no extras getExtras() is null, and a value
        // of the wrong type fails its cast.
        presenter.initialize((DocumentUploadDetails) getIntent().getExtras().getSerializable(EXTRA_DOCUMENT_UPLOAD_DETAILS),(Uri) getIntent().getExtras().getParcelable(EXTRA_IMAGE_PATH));
    }

    private void initViews() {
        TaxibeatButton uploadBTN = findViewById(R.id.upload_tbtn);
        TaxibeatButton retakeBTN = findViewById(R.id.retake_tbtn);
        photoReviewRIV = findViewById(R.id.img_preview);
        photoTipLabelTTV = findViewById(R.id.label_explanation);
        uploadBTN.setOnClickListener(this);
        retakeBTN.setOnClickListener(this);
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
    public void onBackPressed() {
        // Back acts like the retake button instead of simply leaving.
        presenter.retakePhoto();
    }

    @Override
    public void setImageFromBitmap(Bitmap bitmap) {
        photoReviewRIV.setImageBitmap(bitmap);

    }

    @Override
    public void setRatioImageViewValuesForAvatar(float ratio) {
        // A ratio of 0 makes the view fill its parent both ways. Any other ratio is set on the
        // view, with the width filling the parent and the height wrapping.
        if (ratio == 0) {
            ViewGroup.LayoutParams layoutParams = photoReviewRIV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The layout params are edited in place, so requestLayout is needed for the new sizes
            // to take effect.
            photoReviewRIV.requestLayout();
        } else {
            photoReviewRIV.setRatio(ratio);
            ViewGroup.LayoutParams layoutParams = photoReviewRIV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            photoReviewRIV.requestLayout();
        }
    }

    @Override
    public void setRatioImageViewValuesForDocs(float ratio) {
        // Same 0 rule as the avatar case, but a nonzero ratio makes the height fill the parent and
        // the width wrap, the reverse of setRatioImageViewValuesForAvatar.
        if (ratio == 0) {
            ViewGroup.LayoutParams layoutParams = photoReviewRIV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            photoReviewRIV.requestLayout();
        } else {
            photoReviewRIV.setRatio(ratio);
            ViewGroup.LayoutParams layoutParams = photoReviewRIV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            photoReviewRIV.requestLayout();
        }
    }

    @Override
    public void setPhotoTipLabel(int tipLabelRes) {
        // tipLabelRes must be a string resource id, or getString throws
        // Resources.NotFoundException.
        photoTipLabelTTV.setText(getResources().getString(tipLabelRes));
    }

    @Override
    public void showSuccessAndContinue() {
        // The toast confirms the upload before the screen moves on.
        Toast toast = CenterToast.makeTextLargeLayout(getScreenContext(), "b", getString(R.string.photoReviewKey), Toast.LENGTH_SHORT);
        toast.show();

        // Navigation waits in a FutureTask started with 2100L so the short toast shows first;
        // until it runs, the task keeps a reference to the presenter.
        FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                presenter.navigateToStatus();
            }
        });
        futureTask.start(2100L);
    }

    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Upload and retake only notify the presenter; any navigation or finishAct call comes back
        // from it.
        if(view.getId() == R.id.upload_tbtn) {
            presenter.uploadPhoto();
        } else if(view.getId() == R.id.retake_tbtn) {
            presenter.retakePhoto();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.destroy();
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
