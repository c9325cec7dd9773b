/*
 * Shows the list of external navigation apps for a trip and opens the one the user picks, or the
 * saved default, toward the destination. initialize stores the apps and trip endpoints, then
 * checkForDefaultNavApp may open an app at once. When toll checking is on and the picked app has
 * the hard-coded maps package name, a CheckTollsUseCase runs first. Its bus result either opens
 * the app without tolls or asks the screen to let the user choose, and onTollsSelected then
 * finishes the open. Every call to openApp ends in screen.close().
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.TaxibeatGoogleDirectionsRepository;
import co.ralbelix.driver.domain.interactors.CheckTollsUseCase;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.domain.models.errors.CheckTollsError;
import co.ralbelix.driver.domain.models.successes.CheckTollsSuccess;
import co.ralbelix.driver.presentation.screens.NavigationAppsScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Controls interactions between user and NavigationAppsScreen
 */

public class NavigationAppsPresenter extends BasePresenter {

    private NavigationAppsScreen screen;


    private ArrayList<ExternalApp> navigationApps;

    private LatLng from;
    private LatLng to;
    private boolean checkForTolls;

    /**
     * Remembers the app chosen while the toll check runs. The bus callbacks and onTollsSelected
     * receive no app argument, so they open this one; it stays null until checkTolls sets it.
     */
    private ExternalApp appToOpenWithTolls;

    public NavigationAppsPresenter(NavigationAppsScreen screen){
        this.screen = screen;
    }

    /**
     * Registers on the bus first so toll-check events can arrive, then detaches the state and
     * in-app notification listeners inherited from the base presenter.
     */
    public void initialize(ArrayList<ExternalApp> apps, LatLng from, LatLng to, boolean checkForTolls){
        register();
        unregisterStateListener();
        unregisterInAppNotificationSubscriber();
        this.navigationApps = apps;
        this.from = from;
        this.to = to;
        this.checkForTolls = checkForTolls;
        screen.setNavigationApps(apps);
        checkForDefaultNavApp();

    }

    private void checkForDefaultNavApp(){
        boolean hasAnyDefaultNavApp = getSharedPreferencesBoolean("has_a_default_navigation_app");
        if(hasAnyDefaultNavApp){
            String nameApp = getSharedPreferencesString("default_navigation_app_package_name");
            // A saved default that matches the maps package opens the first entry of the list
            // directly, so this relies on that app being at index 0. Any other saved default, or
            // none at all, just shows the checkbox for choosing a default.
            if(nameApp.equals("com.google.android.apps.maps")){
                onNavigationAppSelected(navigationApps.get(0));
            }
            else
                screen.showCheckboxForDefaultNavAppSelection();
        }
        else
            screen.showCheckboxForDefaultNavAppSelection();
    }

    public void destroy(){unregister();}

    public void onNavigationAppSelected(ExternalApp app) {
        if(checkForTolls && app.getPackageName().equals("com.google.android.apps.maps"))
            checkTolls(app);
        else
            openApp(app, false);
    }

    public void onTollsSelected(boolean tolls){
        openApp(appToOpenWithTolls, tolls);
    }


    /**
     * The default is saved before navigating. If navigation throws, the flag is reset to false so
     * the next visit will not open an app on its own, while the stored package name is left in
     * place. The screen closes whether or not navigation succeeded.
     */
    public void openApp(ExternalApp app, boolean tolls){
        try{
            checkForDefaultNavAppSwitch(app.getPackageName());
            getNavigator().navigateToExternalNavigationApp(screen.getScreenContext(), app, to, tolls);
        }
        catch (Exception e){
            storeSharedPreferences("has_a_default_navigation_app", false);
            screen.showNoInternetError();
        }
        screen.close();
    }

    private void checkForDefaultNavAppSwitch(String selectedAppPkgName){
        boolean checkboxStatus = screen.getCheckBoxStatus();
        if(checkboxStatus)
            saveSelectedDefaultNavAppOnPrefs(selectedAppPkgName);
    }

    private void saveSelectedDefaultNavAppOnPrefs(String pkgName){
        storeSharedPreferences("default_navigation_app_package_name", pkgName);
        storeSharedPreferences("has_a_default_navigation_app", true);
    }

    public void backPressed(){
        screen.close();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void onReloginError() {

    }

    /**
     * Puts the screen into its loading state and switches the checkbox to loading mode until
     * onCheckTollsSuccess or onCheckTollsError restores it.
     */
    private void checkTolls(ExternalApp app){
        screen.showLoading();
        screen.setCheckboxLoadingMode();
        appToOpenWithTolls = app;
        executeUseCase(
                new CheckTollsUseCase(from, to, TaxibeatGoogleDirectionsRepository.getInstance()));
    }

    @Subscribe
    public void onCheckTollsSuccess(CheckTollsSuccess success){
        screen.hideLoading();
        screen.setCheckboxAfterLoadingMode();
        if(success.isTolls())
            screen.showTollsChooser(appToOpenWithTolls);
        else
            openApp(appToOpenWithTolls, false);
    }

    /**
     * A failed toll check does not stop the user: the remembered app opens without tolls.
     */
    @Subscribe
    public void onCheckTollsError(CheckTollsError error){
        screen.hideLoading();
        screen.setCheckboxAfterLoadingMode();
        openApp(appToOpenWithTolls, false);
    }
}
