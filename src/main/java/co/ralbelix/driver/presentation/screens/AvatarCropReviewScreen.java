/*
 * View contract for reviewing a cropped avatar: it shows a Bitmap, sizes it in the layout, writes
 * the crop to a File and finishes the screen.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Bitmap;

import co.ralbelix.common.presentation.screens.BaseScreen;

import java.io.File;

public interface AvatarCropReviewScreen extends BaseScreen {

    void setCropViewImage(Bitmap image);
    void showSuccessAndContinue();
    File createCropedFile();
    void setImageSizeOnLayout();
    void finishAct();




}
