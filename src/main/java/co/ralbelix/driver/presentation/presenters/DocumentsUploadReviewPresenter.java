/*
 * Shows a camera or picked photo for review and uploads it as the driver's avatar or as an account
 * document. initialize registers on the event bus, stores the upload details and the optional
 * content URI, then loads the image. With no URI it reads a JPEG named after the document type
 * from a fixed external-storage folder; with a URI it resolves the file path through the media
 * store. The resolved file is kept in imgFile and later passed by uploadPhoto to one of four
 * upload or update use cases, whose replies arrive in the @Subscribe handlers. If the image cannot
 * be loaded, the user is sent back to the capture screen through retakePhoto.
 */
package co.ralbelix.driver.presentation.presenters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.UploadFileRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAvatarUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateDocUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadAvatarUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadDocUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAvatarResponse;
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;
import co.ralbelix.driver.domain.models.Account.UploadDocResponse;
import co.ralbelix.driver.domain.models.errors.UpdateAvatarError;
import co.ralbelix.driver.domain.models.errors.UpdateDocError;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.domain.models.errors.UploadDocError;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.DocumentsUploadReviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class DocumentsUploadReviewPresenter extends BasePresenter implements Presenter {

    private DocumentsUploadReviewScreen screen;
    /**
     * Bitmap shown for review. In the camera branch its width and height also set the aspect ratio
     * of the ratio image view.
     */
    private Bitmap croppedImage;
    /**
     * File handed to the upload use cases. It is assigned in the camera branch, and in the picker
     * branch only once a non-blank path is resolved.
     */
    private File imgFile;
    private DocumentUploadDetails documentUploadDetails;
    /**
     * Null means the photo came from the camera; non-null means it was picked through a document
     * provider. getImageFileFromCamera resets it to null.
     */
    private Uri imagePathUri;

    public DocumentsUploadReviewPresenter(DocumentsUploadReviewScreen screen) {
        this.screen = screen;
    }

    /**
     * Order matters: the details must be stored before the image is loaded and the tip label is
     * set, because both read the document type.
     */
    public void initialize(DocumentUploadDetails details, Uri imageUri) {
        register();

        this.documentUploadDetails = details;
        this.imagePathUri = imageUri;

        retrieveImageFromFile();
        setPhotoTipLabel();
    }

    /**
     * Builds the camera output path as the external storage root plus "/TBtest/" plus the document
     * type plus ".jpg". A type of "avatar" gives <root>/TBtest/avatar.jpg.
     */
    private File getImageFileFromCamera() {
        String imagePath = String.valueOf(Environment.getExternalStorageDirectory()) +
                "/TBtest/" +
                documentUploadDetails.getDocType() +
                ".jpg";
        Timber.i("getImageFileFromCamera %s", imagePath);
        imagePathUri = null;

        return new File(imagePath);
    }

    /**
     * Branches on imagePathUri. The camera branch decodes the fixed file and sizes the view by
     * aspect ratio; the picker branch resolves the real path for upload and loads the bitmap from
     * the URI.
     */
    private void retrieveImageFromFile() {
        if (imagePathUri == null) {
            //retrieve photo from camera
            imgFile = getImageFileFromCamera();
            Timber.i("imgFile %s", imgFile);
            Timber.i("imgFile.getAbsolutePath() %s", imgFile.getAbsolutePath());
            //retrieve the photo from the camera and set it to a ratio image view
            croppedImage = BitmapFactory.decodeFile(imgFile.getPath());
            // decodeFile returns null when the file is missing or cannot be decoded, so a failed
            // capture leads back to the capture screen.
            if (croppedImage == null) retakePhoto();
            else setRIVvalues();
        }
        else {
            //retrieve photo from file manager
            String realPathFromURI = getRealPathFromURI(screen.getScreenContext(), imagePathUri);

            // A single space is the marker getRealPathFromURI returns when the document id has no
            // colon; it and an empty path (no media row for the id) send the user back to take
            // the photo again.
            if (realPathFromURI.equals(" ") || realPathFromURI.isEmpty()) retakePhoto();
            else {
                // The upload uses this resolved file path, while the preview bitmap is read from
                // the content URI itself.
                imgFile = new File(realPathFromURI);
                try {
                    //retrieve photo from file manager and set it to a ratio image view
                    croppedImage = MediaStore.Images.Media.getBitmap(screen.getScreenContext().getContentResolver(),
                            imagePathUri);
                    // Halves both sides with integer division, so 4000x3000 becomes 2000x1500 and
                    // 1001 becomes 500. This branch shows the bitmap directly without calling
                    // setRIVvalues.
                    croppedImage = Bitmap.createScaledBitmap(croppedImage,
                                                             croppedImage.getWidth() / 2,
                                                             croppedImage.getHeight() / 2, false);
                    screen.setImageFromBitmap(croppedImage);
                }
                catch (IOException e) {
                    // On failure the stack trace is only printed. No image is shown, although
                    // imgFile already points at the resolved path.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes the document id from a DocumentsContract URI, such as "image:42", and looks up the
     * DATA column of the external images row whose _ID is the part after the colon ("42"). It
     * returns that path, "" when no row matches, or " " when the id has no colon and index 1 is
     * out of bounds.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getRealPathFromURI(Context context, Uri contentUri) {
        try {
            String wholeID = DocumentsContract.getDocumentId(contentUri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            String filePath = "";

            int columnIndex = cursor.getColumnIndex(column[0]);

            // moveToFirst is false when no row has that id, which leaves filePath as the empty
            // string.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }

            cursor.close();
            return filePath;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return " ";
        }
    }

    /**
     * Passes width/height as a float ratio, so 1200x1600 gives 0.75. The float cast keeps integer
     * division from truncating it to 0. The avatar and document views get separate setters, and
     * the bitmap is set after the ratio.
     */
    private void setRIVvalues() {
        if (isAvatarPic())
            screen.setRatioImageViewValuesForAvatar(croppedImage.getWidth()/(float) croppedImage.getHeight());
        else
            screen.setRatioImageViewValuesForDocs(croppedImage.getWidth()/(float) croppedImage.getHeight());
        screen.setImageFromBitmap(croppedImage);
    }

    /**
     * Picks one of four capture screens from the API level (M and above versus earlier) and from
     * avatar versus document. The same details are passed back so the capture screen knows which
     * item to retake.
     */
    public void retakePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAvatarPic()) {
                getNavigator().navigateToAvatarUpload(screen.getScreenContext(), documentUploadDetails);
            }
            else {
                getNavigator().navigateToDocumentsUpload(screen.getScreenContext(), documentUploadDetails);
            }
        }
        else {
            if (isAvatarPic())
                getNavigator().navigateToAvatarUploadPreM(screen.getScreenContext(), documentUploadDetails);
            else
                getNavigator().navigateToDocumentsUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }
    }

    private void setPhotoTipLabel() {
        if (isAvatarPic()) {
            screen.setPhotoTipLabel(R.string.reviewPhotoTipAvatarString);
        }
        else {
            screen.setPhotoTipLabel(R.string.reviewPhotoTipDocumentString);
        }
    }

    /**
     * Shows loading, then chooses a use case. For the avatar, isUpdateAvatar selects update or
     * first upload. For a document, isUpdateDoc selects an update keyed by type and part or an
     * upload keyed by name and part. Each matching response or error handler hides the loading
     * again.
     */
    public void uploadPhoto() {
        screen.showLoading();

        if (isAvatarPic()) {
            if ( documentUploadDetails.isUpdateAvatar()) {
                executeUseCase(new UpdateAvatarUseCase(imgFile, UploadFileRepository.getInstance()));
            } else {
                executeUseCase(new UploadAvatarUseCase(imgFile, UploadFileRepository.getInstance()));
            }
        }
        else {
            if (documentUploadDetails.isUpdateDoc()) {
                executeUseCase(new UpdateDocUseCase(imgFile, documentUploadDetails.getDocType(),
                                                    documentUploadDetails.getDocPart(),
                                                    UploadFileRepository.getInstance()));
            }
            else {
                executeUseCase(new UploadDocUseCase(documentUploadDetails.getDocName(), imgFile,
                                                    documentUploadDetails.getDocPart(),
                                                    UploadFileRepository.getInstance()));
            }
        }
    }

    @Subscribe
    public void onUpdateAvatarResponse(UpdateAvatarResponse response) {
        screen.hideLoading();
        // A successful avatar update stays on this screen and lets the screen show success and
        // offer to continue, unlike the first-upload handlers, which navigate away.
        screen.showSuccessAndContinue();
    }

    public void navigateToStatus() {
        // AccountUseCase.clear() runs before leaving for the status screen.
        AccountUseCase.clear();
        Navigator.getInstance().navigateToStatus(getScreen().getScreenContext());
    }

    @Subscribe
    public void onUpdateAvatarError(UpdateAvatarError error) {
        screen.hideLoading();

        // All four error handlers follow this rule: an error carrying a Retrofit error shows the
        // no-internet message, and any other error is shown as a simple error.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        }
        else {
            screen.showSimpleError(error);
        }
    }

    @Subscribe
    public void onUploadDocResponse(UploadDocResponse response) {
        screen.hideLoading();
        // After a first document upload the user goes to the registration screen.
        getNavigator().navigateToActRegistration(screen.getScreenContext());
    }

    @Subscribe
    public void onUploadDocError(UploadDocError error) {
        screen.hideLoading();

        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        }
        else {
            screen.showSimpleError(error);
        }
    }

    @Subscribe
    public void onUpdateDocResponse(UpdateDocResponse response) {
        // A document update only hides loading and stays on this screen.
        screen.hideLoading();
    }

    @Subscribe
    public void onUpdateDocError(UpdateDocError error) {
        screen.hideLoading();

        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        }
        else {
            screen.showSimpleError(error);
        }
    }

    @Subscribe
    public void onUploadAvatarResponse(UploadAvatarResponse response) {
        screen.hideLoading();
        // A first avatar upload leads to the registration screen, the same as a document upload.
        Navigator.getInstance().navigateToActRegistration(screen.getScreenContext());
    }

    @Subscribe
    public void onUploadAvatarError(UploadAvatarError error) {
        screen.hideLoading();

        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        }
        else {
            screen.showSimpleError(error);
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onReloginError() {

    }

    @Override
    public void destroy() {
        // Pairs with register() in initialize; without it the bus would keep delivering events to
        // this presenter.
        unregister();
    }

    /* Checks whether the document type is the avatar */

    private Boolean isAvatarPic() {
        // Case-sensitive match on the document type. Every avatar-versus-document choice in this
        // class (view ratio, tip label, navigation and use case) goes through here, so the type
        // must be non-null.
        return documentUploadDetails.getDocType().equals("avatar");
    }
}
