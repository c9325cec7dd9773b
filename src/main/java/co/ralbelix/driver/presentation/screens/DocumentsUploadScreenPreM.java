/*
 * Capture view contract built on android.hardware.Camera and a PreviewNew component. Callers can
 * hand it a Camera, switch the preview to the front camera, and read the frame either as a View or
 * as a Rect, along with the same flash, gallery, margin and orientation calls as the other capture
 * screen.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.components.custom.PreviewNew;

public interface DocumentsUploadScreenPreM extends BaseScreen {

    void setPreviewFrontCameraOn(boolean isFrontCamera);

    void hideSwichCameraBtn();


    void setTitleOnSudoToolbar(String title);

    void disableFlashBtn(boolean status);

    PreviewNew getPreview();

    void finishScreen();

    Boolean isFlashAvailable();

    void setFlashIcon(boolean isFlashOn);

    /**
     * Receives the Camera instance from its caller instead of opening one itself through this
     * contract.
     */
    void setPreviewCamera(Camera camera);

    void hideGalleryOption();

    void showGalleryOption();

    View getRectangleFrame();

    Rect getRectFromFrame();

    int getRotation();

    int getOrientation();

    void setLandscapeMargins();

    void setPortraitMargins();

    void setPreview();

    void initOrientationListener();

}
