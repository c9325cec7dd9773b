/*
 * Backs a settings screen for vehicle Wi-Fi, visibility range, night mode, landscape orientation
 * and, when enabled, services and languages. initialize picks the panels from shared-preference
 * flags, then runs use cases whose results arrive in the @Subscribe methods; the account response
 * stores the vehicle and fills the screen. Each UI change calls valueChanged, which compares
 * screen values with the vehicle, the preferences and each item's hasChanged flag to enable
 * submit. onSubmitClicked saves local settings and starts vehicle and/or account updates. Two
 * in-flight flags plus updateFailed let the success animation run only after every pending request
 * has succeeded.
 */
package co.ralbelix.driver.presentation.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.PhoneUtils;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.VehiclesRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateVehicleUseCase;
import co.ralbelix.driver.domain.interactors.Resources.GetServicesAndLanguagesUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.DriverService;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.Account.VehicleVisibility;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventNightModeChange;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventUpdateOrientation;
import co.ralbelix.driver.domain.models.Resources.Language;
import co.ralbelix.driver.domain.models.Resources.Resources;
import co.ralbelix.driver.domain.models.UpdateVehicle;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.domain.models.errors.UpdateVehicleError;
import co.ralbelix.driver.presentation.screens.SettingsScreen;
import co.ralbelix.driver.presentation.utils.DeviceUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SettingsPresenter extends BasePresenter implements Presenter {

    private SettingsScreen screen;
    /**
     * Request code passed to navigateToLanguages and matched again in handleResult.
     */
    private final int REQUEST_LANGUAGES = 0;

    private Vehicle vehicle;
    private ArrayList<DriverService> services;
    private ArrayList<Language> languages;

    private final String KEY_EXTRA_VEHICLE = "extra_vehicle";
    private final String KEY_EXTRA_SERVICES = "extra_services";
    private final String KEY_EXTRA_LANGUAGES = "extra_languages";
    private final String KEY_EXTRA_SCREEN_WIFI = "extra_wifi";
    private final String KEY_EXTRA_SCREEN_WIFI_PASSWORD = "extra_wifi_password";
    private final String KEY_EXTRA_SCREEN_RANGE = "extra_range";
    private final String KEY_EXTRA_SCREEN_NIGHT_MODE = "extra_night_mode";
    private final String KEY_EXTRA_SCREEN_ALLOW_LANDSCAPE = "extra_allow_landscape";
    /**
     * updatingAccount and updatingVehicle mark requests in flight. updateFailed is reset on each
     * submit and set by either error, so one failure suppresses the success animation that the
     * other response would trigger.
     */
    private boolean updatingAccount = false;
    private boolean updatingVehicle = false;
    private boolean updateFailed = false;
    /**
     * setDayNightMode sets this when a selection differs from the stored mode. nightModeChanged
     * reports it, and storeNightMode saves nightModeTempSelection while it is set. The -1 means no
     * selection has been made yet.
     */
    private boolean updatingNightMode = false;

    private int nightModeTempSelection = -1;


    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public ArrayList<DriverService> getServices() {
        return services;
    }

    public void setServices(ArrayList<DriverService> services) {
        this.services = services;
    }

    /**
     * For each local service, any entry in the update with the same name marks it opted and
     * enabled; flags of services absent from the update are left as they are. Null entries are
     * skipped, and a null local list makes this a no-op. Example: local [A, B] and updated [B]
     * gives B opted and enabled, and A unchanged.
     */
    public void updateServices(ArrayList<DriverService> updated_services) {
        if(getServices()!=null) {
            for (int i = 0; i< getServices().size(); i++) {
                for (int j = 0; j< updated_services.size(); j++)
                    if(updated_services.get(j)!=null)
                        if(getServices().get(i)!=null && getServices().get(i).getServiceName().equals(updated_services.get(j).getServiceName())) {
                            getServices().get(i).setOpted(true);
                            getServices().get(i).setEnabled(true);
                        }
            }
        }
    }

    /**
     * Matches by ISO code in the same way as updateServices, but without skipping null entries.
     */
    public void updateLanguages(ArrayList<Language> updated_languages) {
        if(getLanguages()!=null) {
            for (int i = 0; i< getLanguages().size(); i++) {
                for (int j = 0; j< updated_languages.size(); j++)
                    if(getLanguages().get(i).getIso().equals(updated_languages.get(j).getIso())){
                        getLanguages().get(i).setOpted(true);
                        getLanguages().get(i).setEnabled(true);
                    }
            }
        }
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public boolean isUpdatingAccount() {
        return updatingAccount;
    }

    public void setUpdatingAccount(boolean updatingAccount) {
        this.updatingAccount = updatingAccount;
    }

    public boolean isUpdatingVehicle() {
        return updatingVehicle;
    }

    public void setUpdatingVehicle(boolean updatingVehicle) {
        this.updatingVehicle = updatingVehicle;
    }

    public SettingsPresenter( SettingsScreen screen )
    {
        this.screen = screen;
    }

    public void initialize()
    {
        // register() runs before any use case is executed, so the responses reach the @Subscribe
        // methods. With languages enabled on a non-bike vehicle, resources load first and the
        // account follows from onResourcesResponse. Otherwise the account loads directly, and
        // bikes also lose the range and Wi-Fi settings.
        setOrientation();
        register();
        if(getSharedPreferencesBoolean("languages_enabled") && !getSharedPreferencesBoolean("is_vehicle_bike")) {
            screen.showServicesAndLanguagesPanel();
            getServicesAndLanguagesResources();
        } else {
            screen.hideServicesAndLanguagesPanel();
            getAccountDetails();
            if(getSharedPreferencesBoolean("is_vehicle_bike")) {
                screen.hideRangeSetting();
                screen.hideWifiSettings();
            }
        }
    }

    /**
     * Saves the loaded data and the current unsaved UI values, so edits survive recreation.
     */
    public void onSaveInstance( Bundle extras )
    {
        extras.putSerializable( KEY_EXTRA_VEHICLE , getVehicle() );
        extras.putSerializable( KEY_EXTRA_SERVICES , getServices() );
        extras.putSerializable( KEY_EXTRA_LANGUAGES , getLanguages() );
        extras.putBoolean( KEY_EXTRA_SCREEN_WIFI , screen.isWifiEnabled() );
        extras.putString( KEY_EXTRA_SCREEN_WIFI_PASSWORD , screen.getWifiPassword() );
        extras.putInt( KEY_EXTRA_SCREEN_RANGE , screen.getCurrentRange() );
        extras.putBoolean(KEY_EXTRA_SCREEN_ALLOW_LANDSCAPE, screen.isAllowLandscapeEnabled());
        extras.putInt( KEY_EXTRA_SCREEN_NIGHT_MODE , screen.getCurrentNightModeSelection());
    }

    public void onRestoreInstance( Bundle extras )
    {
        final Vehicle detailVehicle = (Vehicle) extras.getSerializable( KEY_EXTRA_VEHICLE );

        // No saved vehicle means the account had not loaded yet, so loading restarts from scratch.
        // destroy unregisters before initialize registers again, keeping the two calls paired.
        if( detailVehicle == null )
        {
            destroy();
            initialize();
            return;
        }

        setVehicle( detailVehicle );
        if(getSharedPreferencesBoolean("languages_enabled")) {
            setServices((ArrayList<DriverService>) extras.getSerializable(KEY_EXTRA_SERVICES));
            setLanguages((ArrayList<Language>) extras.getSerializable(KEY_EXTRA_LANGUAGES));
        } else {
            screen.hideServicesAndLanguagesPanel();
        }
        register();
        // fillDetails writes the vehicle's stored values first, and the saved UI values below then
        // overwrite them. This order lets restored edits win.
        fillDetails();
        screen.setWifiChecked( extras.getBoolean( KEY_EXTRA_SCREEN_WIFI) );
        screen.setWifiPassword( extras.getString( KEY_EXTRA_SCREEN_WIFI_PASSWORD ));
        screen.setSliderCurrent( extras.getInt( KEY_EXTRA_SCREEN_RANGE ));
        // -1 is used when nothing was saved. setDayNightMode compares the value against the stored
        // mode to decide whether it counts as a change.
        setDayNightMode( extras.getInt(KEY_EXTRA_SCREEN_NIGHT_MODE, -1));
        screen.setAllowLandscapeChecked(extras.getBoolean(KEY_EXTRA_SCREEN_ALLOW_LANDSCAPE, false));
    }

    public void handleResult( int requestCode, int resultCode, Intent data )
    {
        // Only a RESULT_OK for the languages request replaces the list with the returned one and
        // re-evaluates submit; any other result is ignored.
        switch ( requestCode)
        {
            case REQUEST_LANGUAGES:
                if( resultCode == Activity.RESULT_OK)
                {
                    setLanguages( (ArrayList<Language>) data.getSerializableExtra( "extra_languages" ));
                    valueChanged();
                }
                break;
        }
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void start() {}

    @Override
    public void stop() {}

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    public void onWifiChecked(boolean checked)
    {
        if(checked)
            screen.showWifiPasswordEditText();
        else
            screen.hideWifiPasswordEditText();
        valueChanged();
    }

    public void onWifiPasswordChanged()
    {
        if( getVehicle() == null)
            return;
        valueChanged();
    }

    public void onRangeChanged(int range) {
        if( getVehicle() == null)
            return;
        // The slider position is an offset from the minimum, so adding the minimum gives the real
        // range. Example: minimum 5 and slider 10 shows "15".
        range += getVehicle().getPropertyVisibility().getMin();
        screen.setCurrentRange(String.valueOf(range));
        valueChanged();
    }

    public void onAllowLandscapeChecked() {
        valueChanged();
    }

    public void onSoundClicked()
    {
        try
        {
            // Any exception while opening the sound settings is reported through the no-internet
            // error.
            getNavigator().navigateToAndroidSoundSettings(screen.getScreenContext());
        }
        catch (Exception e)
        {
            screen.showNoInternetError();
        }
    }

    public void onGPSClicked()
    {
        getNavigator().navigateToAndroidGPSSettings(screen.getScreenContext());
    }

    public void onServiceCheckChanged()
    {
        valueChanged();
    }

    public void onLanguagesClicked()
    {
        getNavigator().navigateToLanguages(( Activity) screen.getScreenContext(), getLanguages(), REQUEST_LANGUAGES );
    }

    public void onCancelClicked()
    {
        screen.cancelAndFinish();
    }

    public void onSubmitClicked()
    {
        // The three checks are captured before anything is stored. Storing the landscape
        // preference below makes allowLandScapeChanged compare equal afterwards, so it must not be
        // re-evaluated later.
        boolean vehicle_settings_changed = vehicleSettingsChanged();
        boolean account_settings_changed = accountSettingsChanged();
        boolean landscape_changed = allowLandScapeChanged();
        updateFailed = false;

        // Night mode and landscape are stored before the branches, so a change is saved even when
        // another update also runs.
        storeNightMode();
        if(landscape_changed) {
            storeSharedPreferences("allowLandscape", screen.isAllowLandscapeEnabled());
            BusProvider.getUIBusInstance().post(new CustomEventUpdateOrientation());
        }

        // When both update, the loading view is shown once and both flags are set. Only the second
        // response to arrive can hide it and finish the screen.
        if( vehicle_settings_changed && account_settings_changed)
        {
            screen.showLoading();
            updateDriverVehicle();
            updateDriverAccount();
        }
        else if( vehicle_settings_changed)
        {
            screen.showLoading();
            updateDriverVehicle();
        }
        else if( account_settings_changed)
        {
            screen.showLoading();
            updateDriverAccount();
        } else if(landscape_changed) {
            screen.animateSuccessAndFinish();
        }
        else if (nightModeChanged()) {
            screen.animateSuccessAndFinish();
        }
    }

    private void storeNightMode() {
        // The chosen mode is persisted and an event is posted to the UI bus, but only when a
        // differing selection was made.
        if( updatingNightMode) {
            storeSharedPreferences("selected_night_mode", nightModeTempSelection);
            postToUI(new CustomEventNightModeChange());
        }
    }

    /**
     * Services and Languages
     */
    public void getServicesAndLanguagesResources()
    {
        screen.showLoading();
        executeUseCase(new GetServicesAndLanguagesUseCase(PhoneUtils.getLocale(), ResourcesRepository.getInstance()));
    }

    @Subscribe
    public void onResourcesResponse(Resources resources)
    {
        // The full lists are stored first, and the account load that follows then marks the
        // driver's opted entries through updateServices and updateLanguages.
        setServices(resources.getServices().getServices());
        setLanguages(resources.getLanguages().getLanguages());
        getAccountDetails();
    }

    @Subscribe
    public void onResourcesError(ResourcesError e)
    {
        // Each error schedules another fetch after 3000 ms, so failures keep retrying for as long
        // as they occur.
        new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                getServicesAndLanguagesResources();
            }
        }).start(3000L);
    }

    /**
     * Account and vehicle details.
     */
    public void getAccountDetails()
    {
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    @Subscribe
    public void onAccountResponse(AccountResponse response)
    {
        screen.hideLoading();
        setVehicle(response.getVehicle());
        // The opted state is merged into the resource lists only under the same flag combination
        // that shows the panel. In every other case the lists may be unset.
        if(getSharedPreferencesBoolean("languages_enabled") && !getSharedPreferencesBoolean("is_vehicle_bike")) {
            updateServices(response.getAccount().getServices());
            updateLanguages(response.getAccount().getLanguages());
        }
        fillDetails();
    }

    @Subscribe
    public void onAccountError(GetAccountError error)
    {
        screen.hideLoading();
        if(error.hasRetrofitError())
            screen.showNoInternetError();
        else
            screen.showSimpleError(error);
    }

    /**
     *  Update vehicle.
     */
    public void updateDriverVehicle()
    {
        // The flag is set before the request, so a combined submit does not finish after the first
        // response.
        setUpdatingVehicle(true);
        HashMap<String, String> params = new HashMap<>();
        if( rangeChanged())
            params.put("max_visibility_radius", String.valueOf(screen.getCurrentRange() + getVehicle().getPropertyVisibility().getMin()));
        if(screen.isWifiEnabled()) {
            params.put("wifi_psw", screen.getWifiPassword());
            params.put("wifi", "true");
        } else
            params.put("wifi", "false");

        executeUseCase(new UpdateVehicleUseCase( getVehicle().getId(), params ,VehiclesRepository.getInstance()) );
    }

    @Subscribe
    public void onUpdateVehicleResponse(UpdateVehicle response)
    {
        setUpdatingVehicle(false);
        // checkHideLoading is true only when neither request is pending. Example: in a combined
        // submit, a vehicle response that arrives while the account request is still running does
        // nothing visible.
        if(checkHideLoading() && !updateFailed)
            screen.animateSuccessAndFinish();
    }

    @Subscribe
    public void onUpdateVehicleError(UpdateVehicleError error)
    {
        setUpdatingVehicle(false);
        // Marking the failure stops a later success response from finishing the screen. Loading is
        // hidden only if the other request is already done.
        updateFailed = true;
        checkHideLoading();
        if(error.hasRetrofitError())
            screen.showNoInternetError();
        else
            screen.showSimpleError(error);
    }

    public void updateDriverAccount()
    {
        setUpdatingAccount(true);
        HashMap<String, String> params = new HashMap<>();
        // Only changed lists are sent. When called from onSubmitClicked, accountSettingsChanged
        // guarantees at least one of them.
        if( servicesChanged())
            params.put("services", serializeOptServices(getServices()));
        if( languagesChanged())
            params.put("languages", serializeOptLanguages(getLanguages()));

        executeUseCase(new UpdateAccountUseCase(params, AccountRepository.INSTANCE));
    }

    @Subscribe
    public void onUpdateAccountResponse(UpdateAccount response)
    {
        setUpdatingAccount(false);
        // The server's view of opted items is merged back into the local lists.
        updateServices( response.getAccount().getServices());
        updateLanguages( response.getAccount().getLanguages());
        if(checkHideLoading() && !updateFailed)
            screen.animateSuccessAndFinish();
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError error)
    {
        setUpdatingAccount(false);
        updateFailed = true;
        checkHideLoading();
        if(error.hasRetrofitError())
            screen.showNoInternetError();
        else
            screen.showSimpleError(error);
    }

    public boolean checkHideLoading()
    {
        if( !isUpdatingAccount() && !isUpdatingVehicle())
        {
            screen.hideLoading();
            return true;
        }
        return false;
    }

    /**
     * Joins the names of enabled services with commas, without checking opted. Example: A enabled,
     * B disabled and C enabled gives "A,C", and no enabled service gives an empty string.
     */
    public String serializeOptServices( ArrayList<DriverService> services)
    {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = services.iterator();
        while( iterator.hasNext() )
        {
            DriverService service = (DriverService) iterator.next();
            if( service.isEnabled()) {
                if( stringBuilder.length() > 0)
                    stringBuilder.append( "," );
                stringBuilder.append( service.getServiceName());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same joining as serializeOptServices, using ISO codes of enabled languages.
     */
    public String serializeOptLanguages(  ArrayList<Language> languages)
    {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = languages.iterator();
        while( iterator.hasNext() )
        {
            Language language  = (Language ) iterator.next();
            if( language.isEnabled()) {
                if( stringBuilder.length() > 0)
                    stringBuilder.append( "," );
                stringBuilder.append(language.getIso());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Requires a loaded vehicle, because fillWifi and fillVehicleVisibility dereference it; both
     * callers set it first.
     */
    public void fillDetails()
    {
        fillWifi();
        fillNightMode();
        fillVehicleVisibility();
        fillOrientationChangePanel();
        if(getSharedPreferencesBoolean("languages_enabled") && !getSharedPreferencesBoolean("is_vehicle_bike"))
            fillServices();
    }

    public void fillWifi()
    {
        screen.setWifiChecked( getVehicle().isPropertyWifiEnabled());
        if( getVehicle().isPropertyWifiEnabled())
        {
            screen.setWifiPassword(getVehicle().getPropertyWifiPassword());
            screen.showWifiPasswordEditText();
        }
        else
        {
            // Wi-Fi off clears the field, so a stale password isn't shown or compared.
            screen.setWifiPassword("");
            screen.hideWifiPasswordEditText();
        }
    }

    private void fillNightMode() {
        if (getSharedPreferencesBoolean("night_mode_allowed")) {
            screen.showNightModeOption();
            // 2 (automatic) is the default when no mode has been stored yet.
            setDayNightMode(getSharedPreferencesInt("selected_night_mode", 2));
        } else {
            screen.hideNightModeOption();
        }
    }

    public void fillVehicleVisibility()
    {
        VehicleVisibility visibility = getVehicle().getPropertyVisibility();
        // The slider runs from zero to max minus min. Example: min 5, max 50 and current 20 give
        // slider max 45, position 15 and label "20".
        screen.setSliderMax( visibility.getMax() - visibility.getMin());
        screen.setSliderCurrent( visibility.getCurrent() - visibility.getMin());
        screen.setCurrentRange(String.valueOf(visibility.getCurrent()));
    }

    public void fillOrientationChangePanel() {
        if (DeviceUtils.isTablet()) {
            screen.setAllowLandscapeChecked(getSharedPreferencesBoolean("allowLandscape"));
            screen.showOrientationPanel();
        } else {
            screen.hideOrientationPanel();
        }
    }

    public void fillServices()
    {
        screen.setServices(getServices());
    }


    public void valueChanged() {
        // Every UI change funnels through here, so the submit button reflects the current screen
        // state.
        if( changesExist() )
            screen.enableSubmitButton();
        else
            screen.disableSubmitButton();
    }

   /**
    * Checks run in order, and the first change found returns true.
    */
   public boolean changesExist() {
        if( wifiToggleChanged())
            return true;

        if (nightModeChanged())
            return true;

       // A password edit counts only while wifi is on. vehicleSettingsChanged applies the same
       // condition.
       if( wifiPasswordChanged() && screen.isWifiEnabled())
            return true;

       if( rangeChanged())
           return true;

       if( allowLandScapeChanged())
           return true;

        if(getSharedPreferencesBoolean("languages_enabled") && !getSharedPreferencesBoolean("is_vehicle_bike")) {
            if (servicesChanged())
                return true;

            if (languagesChanged())
                return true;
        }

       return false;
   }

   public boolean wifiToggleChanged() {
        if( getVehicle() == null)
            return false;
        return screen.isWifiEnabled() != getVehicle().isPropertyWifiEnabled();
   }

    private boolean nightModeChanged() {
            return this.updatingNightMode;
    }

   public boolean wifiPasswordChanged() {
   
   final String password = screen.getWifiPassword();
        if( getVehicle() == null)
            return false;
        // Without a stored password, any non-empty entry counts as a change; otherwise this is a
        // plain string comparison.
        if(vehicle.getPropertyWifiPassword() == null)
        return !TextUtils.isEmpty(password);
        
        return !vehicle.getPropertyWifiPassword().equals(password);
   }

   public boolean vehicleSettingsChanged() {
        // The same conditions as changesExist, limited to the fields sent by updateDriverVehicle.
        return wifiToggleChanged() || (wifiPasswordChanged() && screen.isWifiEnabled()) || rangeChanged();
   }

   public boolean rangeChanged() {
        if( getVehicle() == null)
            return false;
        // Both sides are absolute: slider plus minimum against the vehicle's current value.
        return screen.getCurrentRange() + getVehicle().getPropertyVisibility().getMin() != vehicle.getPropertyVisibility().getCurrent();
   }

   public boolean allowLandScapeChanged() {
        // Compares the toggle with the stored preference. Once onSubmitClicked stores it, this
        // returns false.
        return screen.isAllowLandscapeEnabled() != getSharedPreferencesBoolean("allowLandscape");
   }

   public boolean servicesChanged() {
        // Relies on each item's own hasChanged flag and needs a non-null list.
        for( int i = 0; i< getServices().size(); i++)
            if(getServices().get(i).hasChanged())
                return true;
        return false;
   }

   public boolean languagesChanged() {
        for( int i = 0; i< getLanguages().size(); i++)
          if(getLanguages().get(i).hasChanged())
            return true;
       return false;
   }

    public boolean accountSettingsChanged() {
        // The flags are checked first, so the lists are only read when the panel can be in use.
        return getSharedPreferencesBoolean("languages_enabled") && !getSharedPreferencesBoolean("is_vehicle_bike") && (servicesChanged() || languagesChanged());
    }

    public void onNightModeChecked() {
        valueChanged();
    }

    private void setDayNightMode(int selectedNightMode) {
        this.nightModeTempSelection = selectedNightMode;
        // The subtitle is first set to the stored mode; the click handlers then overwrite it with
        // the new one. Example: stored 2 and "yes" clicked gives temp 0, the subtitle switches to
        // "on", and updatingNightMode becomes true.
        int previousSelection = getSharedPreferencesInt("selected_night_mode", 2);
        setNightModeSubtitle(previousSelection);
        if (nightModeTempSelection != previousSelection) {
            updatingNightMode = true;
            valueChanged();
        }
    }

    public void onAutoNightModeClicked() {
        setDayNightMode(2);
        setNightModeSubtitle(2);
    }

    public void onYesNightModeClicked() {
        setDayNightMode(0);
        setNightModeSubtitle(0);
    }

    public void onNoNightModeClicked() {
        setDayNightMode(1);
        setNightModeSubtitle(1);
    }

    // 0 = night mode on, 1 = off, 2 = automatic
    public void setNightModeSubtitle(int selection) {
        // Any value other than 0, 1 or 2 leaves the subtitle unchanged.
        switch (selection) {
            case 2:
                screen.nightModeAutoSelectionSubtitle();
                break;
            case 0:
                screen.nightModeOnSelectionSubtitle();
                break;
            case 1:
                screen.nightModeOffSelectionSubtitle();
                break;
        }
    }


    public void onNightModeSegmentButtonClicked(int segmentedButton) {
        // Segment indexes map to the same values as the mode: 0 on, 1 off, 2 automatic.
        switch (segmentedButton) {
            case 0:
                onYesNightModeClicked();
                break;
            case 1:
                onNoNightModeClicked();
                break;
            case 2:
                onAutoNightModeClicked();
                break;
        }
    }
}
