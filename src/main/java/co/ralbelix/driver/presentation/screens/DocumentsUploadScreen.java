/*
 * Camera capture view contract that exposes a TextureView for the preview, the frame as a Rect,
 * rotation and orientation as ints, and flash availability and icon state. Margins switch between
 * landscape and portrait, and an orientation listener starts on request.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Rect;
import android.view.TextureView;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface DocumentsUploadScreen extends BaseScreen {

    void hideSwichCameraBtn();


    void setTitleOnSudoToolbar(String title);

    void disableFlashBtn(boolean status);

    void finishScreen();

    /**
     * Returns a boxed Boolean rather than a primitive boolean.
     */
    Boolean isFlashAvailable();

    void setFlashIcon(boolean isFlashOn);

    void hideGalleryOption();

    void showGalleryOption();

    Rect getRectFromFrame();

    int getRotation();

    int getOrientation();

    void setLandscapeMargins();

    void setPortraitMargins();

    void initOrientationListener();

    TextureView getTextureView();

}
