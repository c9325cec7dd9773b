/*
 * Lists ExternalApp navigation apps, opens a tolls chooser for one app, and manages a default-app
 * checkbox with loading modes and a readable checked state.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.ExternalApp;

import java.util.ArrayList;

public interface NavigationAppsScreen extends BaseScreen {


    void setCheckboxLoadingMode();

    void setCheckboxAfterLoadingMode();

    boolean getCheckBoxStatus();

    void setNavigationApps(ArrayList<ExternalApp> navigationApps);

    void showTollsChooser(ExternalApp app);

    void showCheckboxForDefaultNavAppSelection();

    void close();
}
