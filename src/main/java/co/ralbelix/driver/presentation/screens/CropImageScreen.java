package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

import java.io.File;

/**
 * View contract for cropping and rotating an image before the result file is returned.
 */
public interface CropImageScreen extends BaseScreen {

    void setTouchImageView();
    void changeLimits(int rotation);
    void rotateImage(int angleOfRotate);
    void closeAndFinish();
    void clearViews();
    void setResultAndFinish(File file);
    /**
     * Builds the output file from the current view at the given rotation.
     */
    File generateFileFromView(int rotation);
}
