/*
 * Lets the driver view and replace the profile photo. It loads the current driver and car pictures
 * from the account and opens a camera or library picker. Each picked image goes through a crop
 * screen, the cropped file is uploaded, and the avatar returned by the upload is shown.
 * handleResult() is the hub of that flow. The camera and crop screens share one request code, so a
 * crop result comes back into the same case as a camera result. The avatar field carries the
 * cropped file from handleResult() to sendAvatar().
 */
package co.ralbelix.driver.presentation.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.ImageDownloadUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository.Account.UploadFileRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadAvatarUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.screens.UploadPhotoScreen;
import co.ralbelix.driver.presentation.utils.BitmapUtils;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UploadPhotoPresenter extends BasePresenter implements Presenter {

    UploadPhotoScreen screen;

    /**
     * Result code that marks a finished crop, with the cropped file in the result extras.
     */
    public static final int RESULT_OK_FROM_CROP = 222;
    /**
     * Same value as the platform's Activity.RESULT_OK.
     */
    private final int RESULT_OK = -1;
    /**
     * Shared by the camera and crop screens, so both report back through the same case in
     * handleResult().
     */
    private final int REQUEST_AVATAR_IMAGE_CAMERA = 300;
    private final int GALLERY_INTENT_CALLED = 10000;
    /**
     * Passed for the library on every API level, so library picks return through this case.
     */
    private final int GALLERY_KITKAT_INTENT_CALLED = 20000;
    /**
     * Null until a crop result supplies the file to upload.
     */
    File avatar = null;

    public UploadPhotoPresenter(UploadPhotoScreen screen) {
        this.screen = screen;
        setOrientation();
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
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Starts the account load right after registering; the pictures are handled in
     * onGetAccountResponse.
     */
    public void initialize() {
        register();

        getAccountResponse();
    }

    @Override
    public void onReloginError() {

    }

    public void getAccountResponse() {
        // Either the response handler or the error handler hides the loading indicator.
        screen.showLoading();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    @Subscribe
    public void onGetAccountResponse(AccountResponse response) {
        screen.hideLoading();
        // The two pictures load independently; each view is updated only when its own download
        // succeeds.
        loadDriverAvatar(response.getPictures().getAvatar());
        loadCarAvatar(response.getPictures().getCar());
    }


    @Subscribe
    public void onGetAccountError(GetAccountError ignore) {
        screen.hideLoading();
    }


    public void sendAvatar() {
        screen.showLoading();
        // Uploads a compressed copy made from avatar, so it must follow a crop result that has set
        // the field.
        executeUseCase(new UploadAvatarUseCase(BitmapUtils.createCompressedFile(avatar), UploadFileRepository.getInstance()));
    }

    @Subscribe
    public void onUploadAvatarResponse(UploadAvatarResponse response) {
        screen.hideLoading();
        // Only the driver avatar is reloaded; the car picture stays as loaded from the account.
        loadDriverAvatar(response.getAccountPictures().getAvatar());
    }

    @Subscribe
    public void onUploadAvatarError(UploadAvatarError ignore) {
        screen.hideLoading();
        // Every upload error is shown as the no-internet message.
        screen.showNoInternetError();
    }

    public void clickedUploadAvatar(){
        screen.showPickImageDialog();
    }

    /**
     * A camera shot returning RESULT_OK breaks out of the switch and opens the crop screen with
     * the shot's URI under the camera request code. The crop then returns 222 to the same case,
     * and the file in its extras is uploaded.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Pick image activity from Taxibeat library
        switch (requestCode) {
            case REQUEST_AVATAR_IMAGE_CAMERA:
                if (resultCode == RESULT_OK_FROM_CROP) {
                    try {
                        // Any failure reading the extra, such as missing extras or a value of
                        // another type, is caught and shown as the no-internet message.
                        File invoiceImage = (File) data.getExtras().get("result_file");
                        avatar = invoiceImage;
                        sendAvatar();
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }
                    // The crop screen asks to open the camera again
                }else if (resultCode == 333){
                    try {
                        getNavigator().navigateToTaxibeatCamera(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }
                }
                break;
            case GALLERY_KITKAT_INTENT_CALLED:
                if (resultCode == RESULT_OK) {
                    // Only on RESULT_OK is the picked URI passed through
                    // BitmapUtils.createUriFromPath and sent to cropping.
                    getNavigator().navigateToCropImage(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA,
                            BitmapUtils.createUriFromPath(screen.getScreenContext(), data.getData()));
                }
                // Returns instead of breaking, so the shared crop step after the switch does not
                // open a second crop screen.
                return;
            case GALLERY_INTENT_CALLED:
                // Pick image activity from system gallery
                break;
            default:
                // Unknown request codes are ignored.
                return;
        }
        // Successful result: crop the returned image
        if (resultCode == RESULT_OK) {
            getNavigator().navigateToCropImage(screen.getScreenContext(),
                    REQUEST_AVATAR_IMAGE_CAMERA, data.getData());
        }
    }


    public void clickedOpenCamera() {
        // The pick dialog is closed before the camera opens.
        screen.hidePickImageDialog();
        Navigator.getInstance().navigateToTaxibeatCamera(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA);
    }

    public void clickedOpenLibrary() {
        screen.hidePickImageDialog();
        // API 19 is KitKat. Below it the older library intent is used, but both branches return
        // with the same request code.
        if (Build.VERSION.SDK_INT < 19) {
            Navigator.getInstance().navigateToLibraryPreKitKat(screen.getScreenContext(), GALLERY_KITKAT_INTENT_CALLED);
        } else {
            Navigator.getInstance().navigateToLibraryPostKitKat(screen.getScreenContext(), GALLERY_KITKAT_INTENT_CALLED);
        }
    }

    public void onCloseClicked() {
        screen.cancelAndFinish();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    /**
     * The URL is passed as both of the first two arguments, with a transparent placeholder. A
     * failed download leaves the current image unchanged.
     */
    public void loadDriverAvatar(String imageUrl) {
        ImageDownloadUtils.get(getScreen().getScreenContext())
                .downloadImage(imageUrl, imageUrl, R.drawable.transparent, new ImageDownloadUtils.ImageDownloadListener() {
                    @Override
                    public void onImageDownloadCompleted(Bitmap bitmap) {
                        screen.setDriverAvatar(bitmap);
                    }

                    @Override
                    public void onImageDownloadFailed(Drawable defaultDrawable) {

                    }
                });
    }
    /**
     * Same download as loadDriverAvatar(), but the bitmap goes to the car image.
     */
    public void loadCarAvatar(String imageUrl) {
        ImageDownloadUtils.get(getScreen().getScreenContext())
                .downloadImage(imageUrl, imageUrl, R.drawable.transparent, new ImageDownloadUtils.ImageDownloadListener() {
                    @Override
                    public void onImageDownloadCompleted(Bitmap bitmap) {
                        screen.setCarAvatar(bitmap);
                    }

                    @Override
                    public void onImageDownloadFailed(Drawable defaultDrawable) {

                    }
                });
    }
}
