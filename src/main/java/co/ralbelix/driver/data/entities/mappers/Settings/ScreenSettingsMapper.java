/*
 * Assembles ScreenSettings from the views block of the settings response by handing each sub-block
 * to its own mapper and storing the result. Several of these mappers return null for an absent
 * sub-block, so the matching ScreenSettings fields can be null. Night mode instead gets a default
 * object.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.mappers.NotifyScreenSettingsMapper;
import co.ralbelix.driver.data.entities.mappers.PhoneVerificationMapper;
import co.ralbelix.driver.data.entities.responses.Views;
import co.ralbelix.driver.domain.models.OAuth.Settings.ScreenSettings;

public class ScreenSettingsMapper {

    public ScreenSettingsMapper(){}

    public ScreenSettings transform(Views entity) {
        if (entity == null) {
            return null;
        }

        ScreenSettings screenSettings = new ScreenSettings();

        screenSettings.setPromotionSettings((new PromotionSettingsMapper().transform(entity.getPromotions())));
        screenSettings.setRegistrationSettings((new RegistrationSettingsMapper().transform(entity.getRegistration())));
        screenSettings.setAccountSettings((new AccountSettingsMapper().transform(entity.getAccount())));
        screenSettings.setTermsSettings((new TermsSettingsMapper().transform(entity.getTc())));
        screenSettings.setRideAutoHideSettings((new RideActionsAutoHideSettingsMapper().transform(entity.getNotifyRideEnd())));
        screenSettings.setSettingsScreenSettings((new SettingsScreenSettingsMapper().transform(entity.getSettings())));
        screenSettings.setPhoneVerification((new PhoneVerificationMapper().transform(entity.getPhoneVerification())));

        screenSettings.setStatusScreenViews((new StatusScreenViewsMapper().transform(entity.getStatusScreen())));
        screenSettings.setStatsScreenViews((new StatsScreenViewsMapper().transform(entity.getStatsScreen())));
        screenSettings.setPriceSettings((new PriceSettingsMapper().transform(entity.getPriceForBooking())));

        // One NotifyScreenSettingsMapper reads the same notify block twice: once for the maximum
        // notify wait and once for the auto-notify flag.
        NotifyScreenSettingsMapper notifyScreenSettingsMapper = new NotifyScreenSettingsMapper();
        screenSettings.setMaxNotifyWaiting(notifyScreenSettingsMapper.transform(entity.getNotify()));
        screenSettings.setAutoNotifyEnabled(notifyScreenSettingsMapper.transformAutoNotify(entity.getNotify()));

        // Night mode is never null here because NightModeMapper substitutes a default object for a
        // missing block.
        screenSettings.setNightModeSettings((new NightModeMapper()).transform(entity.getNightMode()));

        return screenSettings;
    }
}
