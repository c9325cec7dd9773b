/*
 * Declares a settings screen for Wi-Fi password, orientation, night mode, service list and range
 * slider, each with show or hide calls and getters that report the current input.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Account.DriverService;

import java.util.ArrayList;

public interface SettingsScreen extends BaseScreen {

    void showWifiPasswordEditText();
    void hideWifiPasswordEditText();
    String getWifiPassword();
    void setWifiPassword(String password);

    void disableSubmitButton();
    void enableSubmitButton();

    void setWifiChecked(boolean enabled);
    boolean isWifiEnabled();

    void showOrientationPanel();
    void hideOrientationPanel();
    void setAllowLandscapeChecked(boolean enabled);
    boolean isAllowLandscapeEnabled();

    void showNightModeOption();
    void hideNightModeOption();
    /**
     * Returns the selection as an int; the three subtitle calls below take no argument.
     */
    int getCurrentNightModeSelection();
    void nightModeOffSelectionSubtitle();
    void nightModeOnSelectionSubtitle();
    void nightModeAutoSelectionSubtitle();

    void showServicesAndLanguagesPanel();
    void hideServicesAndLanguagesPanel();
    void setServices(ArrayList<DriverService> services);

    /**
     * The range is set as a String but read back as an int through getCurrentRange.
     */
    void setCurrentRange(String range);
    int getCurrentRange();

    /**
     * The slider value and its maximum are both ints, separate from the text range above.
     */
    void setSliderCurrent(int value);
    void setSliderMax(int max);

    void hideRangeSetting();

    void hideWifiSettings();

    void cancelAndFinish();

    void animateSuccessAndFinish();
}
