package co.ralbelix.driver.presentation.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Account.UploadFileRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAvatarUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadAvatarUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAvatarResponse;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;
import co.ralbelix.driver.domain.models.errors.UpdateAvatarError;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.AvatarCropReviewScreen;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

/**
 * The presenter responsible for getting a photo from external URI transforming to file and
 * uploading it.
 */
public class AvatarCropReviewPresenter extends BasePresenter implements Presenter {

    private AvatarCropReviewScreen screen;

    private static final String EXTRA_IMAGE_PATH = "image_path";
    private static final String EXTRA_DOCUMENT_UPLOAD_DETAILS = "document_upload_details";

    private DocumentUploadDetails documentUploadDetails;

    private Bitmap resizedImage;
    private Uri imagePath;

    /**
     * Accumulated rotation in degrees; Java's % keeps the sign, so it runs 0, -90, -180, -270, 0.
     */
    private int rotation = 0;

    public AvatarCropReviewPresenter(AvatarCropReviewScreen screen) {
        this.screen = screen;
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

    /**
     * Initializes the review crop image presenter with the details of the image.
     */
    public void initialize(Intent intent){
        register();

        // Both extras are required; with no extras, getExtras() returns null and this line throws.
        documentUploadDetails = (DocumentUploadDetails) intent.getExtras().getSerializable(EXTRA_DOCUMENT_UPLOAD_DETAILS);
        imagePath = intent.getExtras().getParcelable(EXTRA_IMAGE_PATH);
        // Fills resizedImage; if loading fails it keeps its previous value, which can be null
        // here.
        uriToBitmap(imagePath);
        if (resizedImage == null) {
            finishAct();
            return;
        }
        screen.setCropViewImage(resizedImage);
    }

    /**
     * Sets the size of the image.
     */
    public void setImageSize(){
        screen.setImageSizeOnLayout();
    }

    /**
     * Rotates the image that is shown on crop card by 90 degrees.
     */
    public void rotateLeft() {
        if (resizedImage == null) {
            return;
        }
        // Always rotates the original resized bitmap by the total angle, so rotations never stack
        // on an already rotated copy.
        rotation = (rotation - 90) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Only the rotated copy is shown; resizedImage itself stays unrotated.
        Bitmap rotatedBitmap = Bitmap.createBitmap(resizedImage, 0, 0, resizedImage.getWidth(), resizedImage.getHeight(), matrix, true);
        screen.setCropViewImage(rotatedBitmap);
    }

    /**
     * Launches different camera capture according to sdk of the device.
     */
    public void retakePhoto(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Navigator.getInstance().navigateToAvatarUpload(screen.getScreenContext(), documentUploadDetails);
        }else{
            Navigator.getInstance().navigateToAvatarUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }
    }

    /**
     * Converts the given uri to a bitmap at 0.5 scale.
     * @param selectedFileUri The uri that is to be converted.
     */
    public void uriToBitmap(Uri selectedFileUri) {
        try {
            // Decodes the full-size image and then scales it by 0.5 per side, so a 4000x3000 photo
            // becomes 2000x1500.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(screen.getScreenContext().getContentResolver(), selectedFileUri);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            resizedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the use case to upload the given file.
     */
    public void uploadPhoto(){
        screen.showLoading();

        File compressedAvatar = screen.createCropedFile();

        // A null cropped file is reported to the user as the no-internet error.
        if(compressedAvatar == null){
            screen.hideLoading();
            screen.showNoInternetError();
        } else {
            // The flag in the upload details decides the path: true updates an existing avatar,
            // false uploads during registration.
            if (documentUploadDetails.isUpdateAvatar()) {
                executeUseCase(new UpdateAvatarUseCase(compressedAvatar, UploadFileRepository.getInstance()));
            } else {
                executeUseCase(new UploadAvatarUseCase(compressedAvatar, UploadFileRepository.getInstance()));
            }
        }
    }

    /**
     * Executed if avatar is uploaded successfully from settings. Hides progress and shows success screen.
     */
    @Subscribe
    public void onUpdateAvatarResponse(UpdateAvatarResponse updateAvatarResponse){
        screen.hideLoading();
        // Clears cached account data so the new avatar is fetched again.
        AccountUseCase.clear();
        screen.showSuccessAndContinue();
    }

    /**
     * Executed if avatar can't be uploaded from settings. Shows specific error messages.
     */
    @Subscribe
    public void onUpdateAvatarError(UpdateAvatarError updateAvatarError){
        screen.hideLoading();
        if(updateAvatarError.hasRetrofitError()){
            screen.showNoInternetError();
        }else{
            screen.showSimpleError(updateAvatarError);
        }
    }

    /**
     * Executed if avatar is uploaded successfully from registration flow. Navigates back to registration.
     */
    @Subscribe
    public void onUploadAvatarResponse(UploadAvatarResponse uploadAvatarResponse){
        screen.hideLoading();
        Navigator.getInstance().navigateToActRegistration(screen.getScreenContext());
    }

    /**
     * Executed if avatar can't be uploaded from registration flow.
     */
    @Subscribe
    public void onUploadAvatarError(UploadAvatarError uploadAvatarError){
        screen.hideLoading();
        if(uploadAvatarError.hasRetrofitError()){
            screen.showNoInternetError();
        }else{
            screen.showSimpleError(uploadAvatarError);
        }
    }

    /**
     * Finishes crop review act, and navigates back to capture avatar.
     */
    public void finishAct(){
        Navigator.getInstance().navigateToAvatarUpload(screen.getScreenContext(), documentUploadDetails);
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void onReloginError() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    /**
     * Navigates to Status.
     */
    public void navigateToStatus(){
        Navigator.getInstance().navigateToStatus(getScreen()
                .getScreenContext());
    }
}
