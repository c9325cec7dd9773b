/*
 * Declares a photo upload screen that receives driver and car images as Bitmaps, shows or hides an
 * image-picker dialog, and can cancel and finish.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Bitmap;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface UploadPhotoScreen extends BaseScreen {
    void cancelAndFinish();

    void setDriverAvatar(Bitmap bitmap);

    void setCarAvatar(Bitmap bitmap);

    void showPickImageDialog();

    void hidePickImageDialog();
}
