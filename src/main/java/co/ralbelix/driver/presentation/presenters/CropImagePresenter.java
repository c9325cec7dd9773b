/*
 * Presenter for the crop screen that counts quarter turns of the image in rotateTimes and passes
 * that count to the screen for each rotation, limit check and final export. saveImage asks the
 * screen for a file built with the current turn count and returns it as the screen's result.
 * cancel resets the count, clears the views and closes the screen.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.presentation.components.custom.Image.TouchImageView;
import co.ralbelix.driver.presentation.screens.CropImageScreen;

import java.io.File;

public class CropImagePresenter extends BasePresenter implements Presenter, TouchImageView.EventListener{

    public static final String RESULT_FILE = "result_file";
    /**
     * Quarter turns applied so far, kept in the range 0 to 3.
     */
    private int rotateTimes = 0;
    private CropImageScreen screen;


    public CropImagePresenter(CropImageScreen screen) {
        super();
        this.screen = screen;
    }

    public void initialize() {
        screen.setTouchImageView();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    public void onCloseClicked() {
        screen.closeAndFinish();
    }

    public void rotateImage() {
        // Wraps 3 back to 0 instead of reaching 4, so four calls return the image to its starting
        // orientation.
        if(rotateTimes == 3) {
            rotateTimes = 0;
        } else {
            rotateTimes++;
        }

        screen.rotateImage(rotateTimes);
    }

    public  void saveImage() {
        // A null file means nothing was produced, and the screen then stays open without a result.
        File imageFile = screen.generateFileFromView(rotateTimes);
        if(imageFile != null) {
            try {
                // An exception while setting the result is only printed, leaving the screen open.
                screen.setResultAndFinish(imageFile);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        rotateTimes = 0;
        screen.clearViews();
        screen.closeAndFinish();
    }

    @Override
    public void checkLimits() {
        // Invoked through the TouchImageView listener; the screen recomputes its limits for the
        // current turn count.
        screen.changeLimits(rotateTimes);
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onReloginError() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }
}
