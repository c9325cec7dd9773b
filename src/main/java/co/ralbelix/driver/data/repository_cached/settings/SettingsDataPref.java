/*
 * Maps a nested Settings object to and from flat key-value preferences. setSettings walks the
 * settings tree and writes each field under a fixed key, and for some missing sections it writes
 * default values instead. getSettings does the reverse: each call builds a fresh Settings tree
 * from those keys. Both methods go through getPrefs, so their only shared state is the preference
 * store, and the key strings in the two methods must match.
 */
package co.ralbelix.driver.data.repository_cached.settings;

import co.ralbelix.common.domain.models.SinchSettings;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.models.FareScreenSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.Billing;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.OAuth.Settings.Currency;
import co.ralbelix.driver.domain.models.OAuth.Settings.Endpoints;
import co.ralbelix.driver.domain.models.OAuth.Settings.GeocodingService;
import co.ralbelix.driver.domain.models.OAuth.Settings.NightModeSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.PhoneVerification;
import co.ralbelix.driver.domain.models.OAuth.Settings.PriceSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.PromotionSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.RegistrationSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.RideActionsAutoHideSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.ScreenSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.Settings;
import co.ralbelix.driver.domain.models.OAuth.Settings.SettingsScreenSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.StatsScreenViews;
import co.ralbelix.driver.domain.models.OAuth.Settings.StatusScreenViews;
import co.ralbelix.driver.domain.models.OAuth.Settings.TermsSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.views.AccountSettings;
import co.ralbelix.driver.domain.models.PrivacySettings;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueSettings;
import co.ralbelix.driver.domain.repository.dataCache.SettingsDataCache;

public class SettingsDataPref implements SettingsDataCache {
    /**
     * Created lazily by getInstance. The class keeps no other fields, so all settings data lives
     * in the preference store.
     */
    public static SettingsDataPref INSTANCE;

    public static SettingsDataPref getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new SettingsDataPref();
        }
        return INSTANCE;
    }

    @Override
    public boolean hasSettings() {
        return true;
    }

    @Override
    public void clear() {

    }
    /**
     * Builds a new Settings on every call by reading each key once through getPrefs. Nothing is
     * cached, so values written by setSettings appear on the next call, and changing the returned
     * object does not change what is stored. Phone verification, status screen views, price
     * settings and heatmaps are written by setSettings but are not set on this result.
     */
    @Override
    public Settings getSettings() {
        Settings settings = new Settings();

        Endpoints endPoints = new Endpoints();
        endPoints.setWww(getPrefs().getStringFromPreferences("blog_url"));
        endPoints.setApi(getPrefs().getStringFromPreferences("rest"));
        endPoints.setPush(getPrefs().getStringFromPreferences("push"));
        // The blog_url key above holds the www endpoint, and the tips key holds the tips endpoint.
        endPoints.setTips(getPrefs().getStringFromPreferences("tips"));
        endPoints.setBlog(getPrefs().getStringFromPreferences("blog_menu_url"));
        settings.setEndpoints(endPoints);

        Currency currency = new Currency();
        currency.setSymbol(getPrefs().getStringFromPreferences("currency_symbol"));
        currency.setPosition(getPrefs().getStringFromPreferences("currency_position"));
        currency.setDelimeter(getPrefs().getStringFromPreferences("currency_separator"));
        // Precision is read as an int from tariffDecimal rather than from a currency-prefixed key;
        // setSettings writes the same key.
        currency.setPrecision(getPrefs().getIntFromPreferences("tariffDecimal"));
        currency.setIso(getPrefs().getStringFromPreferences("currency_iso"));
        settings.setCurrency(currency);

        GeocodingService addressGeocodingService = new GeocodingService();
        // Name, key and secret end up in the result whether or not they were ever stored, because
        // setSettings writes them only when a geocoding section was present.
        addressGeocodingService.setName(getPrefs().getStringFromPreferences("reverseGeocodingService"));
        addressGeocodingService.setKey(getPrefs().getStringFromPreferences("reverseGeocodingKey"));
        addressGeocodingService.setSecret(getPrefs().getStringFromPreferences("reverseGeocodingSecret"));
        settings.setAddressGeocodingService(addressGeocodingService);

        Billing billing = new Billing();
        // If setSettings last ran without billing, these read back as true, false, false.
        billing.setPercentRevenueEnabled(getPrefs().getBooleanFromPreferences("percent_revenue_enabled"));
        billing.setFixedZonePricingEnabled(getPrefs().getBooleanFromPreferences("zone_pricing"));
        billing.setCreditCardsEnabled(getPrefs().getBooleanFromPreferences("credit_cards"));
        settings.setBilling(billing);

        // These flags go straight onto the root settings object, not onto a nested section.
        settings.setRegistration_blocked(getPrefs().getBooleanFromPreferences("registration_blocked"));
        settings.setFleetBuilding(getPrefs().getBooleanFromPreferences("fleet_building"));
        settings.setAccuracyLimit(getPrefs().getIntFromPreferences("accuracyLimit"));
        settings.sendCallMeMessageWhenNoMicPermission(getPrefs().getBooleanFromPreferences("sendCallMeMessageWhenNoMicPermission"));

        // Screen settings are assembled here from several sub-objects, each filled from its own
        // keys, and the result is attached to settings further down.
        ScreenSettings screenSettings = new ScreenSettings();
        PromotionSettings promotion = new PromotionSettings();
        promotion.setEnabled(getPrefs().getBooleanFromPreferences("driver_promotion"));
        screenSettings.setPromotionSettings(promotion);
        RegistrationSettings registrationSettings = new RegistrationSettings();
        registrationSettings.setAllowReferralCode(getPrefs().getBooleanFromPreferences("allow_referral_code"));
        screenSettings.setRegistrationSettings(registrationSettings);
        // The arguments are positional, so their order must match the AccountSettings constructor.
        // setSettings writes the same seven keys from the matching getters.
        AccountSettings accountSettings = new AccountSettings(
                getPrefs().getBooleanFromPreferences("car_color"),
                getPrefs().getBooleanFromPreferences("driver_ownership"),
                getPrefs().getBooleanFromPreferences("soat_update_enabled"),
                getPrefs().getBooleanFromPreferences("criminal_update_enabled"),
                getPrefs().getBooleanFromPreferences("avatar_update_enabled"),
                getPrefs().getBooleanFromPreferences("tag_update_enabled"),
                getPrefs().getBooleanFromPreferences("tax_id_enabled"));
        screenSettings.setAccountSettings(accountSettings);
        SettingsScreenSettings settingsScreenSettings = new SettingsScreenSettings();
        settingsScreenSettings.setLanguagesEnabled(getPrefs().getBooleanFromPreferences("languages_enabled"));
        settingsScreenSettings.setNoConcurrentRequests(getPrefs().getBooleanFromPreferences("no_concurrent_requests"));
        screenSettings.setSettingsScreenSettings(settingsScreenSettings);
        RideActionsAutoHideSettings rideAutoHideSettings = new RideActionsAutoHideSettings();
        // The towards and enroute flags are read in the opposite order from the writes in
        // setSettings; that is harmless because each flag has its own key.
        rideAutoHideSettings.setAutoHideTowardsActions(getPrefs().getBooleanFromPreferences("autoreveal_actions_towards"));
        rideAutoHideSettings.setAutoHideEnrouteActions(getPrefs().getBooleanFromPreferences("autoreveal_actions_enroute"));
        // Distance and ETA are stored as ints. Both read back as 0 if setSettings last ran without
        // ride auto-hide settings.
        rideAutoHideSettings.setMinimumDistance(getPrefs().getIntFromPreferences("autoreveal_minimum_distance"));
        rideAutoHideSettings.setMinimumEta(getPrefs().getIntFromPreferences("autoreveal_minimum_eta"));
        screenSettings.setRideAutoHideSettings(rideAutoHideSettings);
        TermsSettings termsSettings = new TermsSettings();
        termsSettings.setUrl(getPrefs().getStringFromPreferences("terms_url"));
        screenSettings.setTermsSettings(termsSettings);
        // max_notify_waiting is read as an int and auto_notify_enabled as a boolean. setSettings
        // writes both from screen settings without a null check.
        screenSettings.setMaxNotifyWaiting(getPrefs().getIntFromPreferences("max_notify_waiting"));
        screenSettings.setAutoNotifyEnabled(getPrefs().getBooleanFromPreferences("auto_notify_enabled"));
        NightModeSettings nightModeSettings = new NightModeSettings();
        nightModeSettings.setNightModeEnabled(getPrefs().getBooleanFromPreferences("night_mode_allowed"));
        screenSettings.setNightModeSettings(nightModeSettings);
        // Takes the stats page flag first and the native balance flag second, matching the two
        // keys written from StatsScreenViews in setSettings.
        screenSettings.setStatsScreenViews(new StatsScreenViews(
                getPrefs().getBooleanFromPreferences("stats_enabled"),
                getPrefs().getBooleanFromPreferences("show_native_my_balance")
        ));
        // The stored string is turned back into a value by CommunicationWay.fromString.
        // setSettings stores it with toString, so those two conversions must stay inverse.
        settings.setCommunicationWay(CommunicationWay.fromString(getPrefs().getStringFromPreferences("communication_way")));
        settings.setTelephoneContact(getPrefs().getStringFromPreferences("telephone_contact"));

        // This object is filled from preferences and attached to settings.
        SinchSettings sinchSettings = new SinchSettings();
        sinchSettings.setEnvironment(getPrefs().getStringFromPreferences("sinch_environment"));
        sinchSettings.setKey(getPrefs().getStringFromPreferences("sinch_app_key"));
        sinchSettings.setSecret(getPrefs().getStringFromPreferences("sinch_app_secret"));
        // A missing Sinch section in setSettings writes only this flag as false. The result is
        // then a disabled service that still holds whatever environment, key and secret were
        // stored before.
        sinchSettings.setEnabled(getPrefs().getBooleanFromPreferences("sinch_service_enabled"));
        settings.setSinchSettings(sinchSettings);
        // Screen settings are attached only after every sub-object above has been set on them.
        settings.setScreenSettings(screenSettings);

        // The menu flag and URL come back as a pair. After setSettings ran without privacy
        // settings, the URL is the empty string and the flag is false.
        settings.setPrivacySettings(new PrivacySettings(
                getPrefs().getBooleanFromPreferences("privacy_menu_screen_enabled"),
                getPrefs().getStringFromPreferences("privacy_url")
        ));

        // Reads as disabled if setSettings last ran without queue settings.
        settings.setQueueSettings(new BeatQueueSettings(getPrefs().getBooleanFromPreferences("queues_enabled")));
        settings.setCanUploadAvatarFromGallery(getPrefs().getBooleanFromPreferences("gallery_avatar_allowed"));
        // A FareScreenSettings is always rebuilt here, which matches setSettings dereferencing it
        // without a check.
        settings.setFareScreenSettings(new FareScreenSettings(
                getPrefs().getBooleanFromPreferences("show_fare_breakdown")
        ));
        settings.setAutoBlockAfterSOATUpdateEnabled(getPrefs().getBooleanFromPreferences("auto_block_after_soat_update_enabled"));
        return settings;
    }

    /**
     * Writes each field to its key, one call at a time. The argument and its endpoints,
     * communication way, screen settings, night mode settings and fare screen settings are
     * dereferenced without null checks, so they must be present. Other sections are checked: some
     * missing ones write defaults, while others skip their keys so that earlier stored values
     * remain.
     */
    @Override
    public void setSettings(Settings settings) {
        // Endpoint strings go to the same keys that getSettings reads for www, api, push, tips and
        // blog.
        getPrefs().writeToPreferences("blog_url", settings.getEndpoints().getWww());
        getPrefs().writeToPreferences("rest", settings.getEndpoints().getApi());
        getPrefs().writeToPreferences("push", settings.getEndpoints().getPush());
        getPrefs().writeToPreferences("tips", settings.getEndpoints().getTips());
        getPrefs().writeToPreferences("blog_menu_url", settings.getEndpoints().getBlog());

        // Stored with toString so that CommunicationWay.fromString in getSettings can parse it
        // back.
        getPrefs().writeToPreferences("communication_way", settings.getCommunicationWay().toString());

        // With no currency, all five currency keys keep whatever was stored before.
        if(settings.getCurrency() != null) {
            getPrefs().writeToPreferences("currency_symbol", settings.getCurrency().getSymbol());
            getPrefs().writeToPreferences("currency_position", settings.getCurrency().getPosition());
            getPrefs().writeToPreferences("currency_separator", settings.getCurrency().getDelimeter());
            getPrefs().writeToPreferences("tariffDecimal", settings.getCurrency().getPrecision());
            getPrefs().writeToPreferences("currency_iso", settings.getCurrency().getIso());
        }
        // Geocoding keys are likewise left untouched when that section is absent.
        if(settings.getAddressGeocodingService() != null) {
            getPrefs().writeToPreferences("reverseGeocodingService", settings.getAddressGeocodingService().getName());
            getPrefs().writeToPreferences("reverseGeocodingKey", settings.getAddressGeocodingService().getKey());
            getPrefs().writeToPreferences("reverseGeocodingSecret", settings.getAddressGeocodingService().getSecret());
        }

        if (settings.getBilling() != null) {
            getPrefs().writeToPreferences("percent_revenue_enabled", settings.getBilling().isPercentRevenueEnabled());
            getPrefs().writeToPreferences("zone_pricing", settings.getBilling().isFixedZonePricingEnabled());
            getPrefs().writeToPreferences("credit_cards", settings.getBilling().isCreditCardsEnabled());
        } else {
            // Missing billing falls back to percent revenue on and both zone pricing and credit
            // cards off, so getSettings then reports only percent revenue as enabled.
            getPrefs().writeToPreferences("percent_revenue_enabled", true);
            getPrefs().writeToPreferences("zone_pricing", false);
            getPrefs().writeToPreferences("credit_cards", false);
        }

        getPrefs().writeToPreferences("telephone_contact", settings.getTelephoneContact());
        getPrefs().writeToPreferences("registration_blocked", settings.isRegistration_blocked());
        getPrefs().writeToPreferences("fleet_building", settings.isFleetBuilding());

        // Stored as a number and read back with getIntFromPreferences in getSettings.
        getPrefs().writeToPreferences("accuracyLimit", settings.getAccuracyLimit());

        // From here through the ride auto-hide block, a missing section writes false or 0. A
        // section dropped from a later settings object therefore resets its keys rather than
        // keeping old values.
        if (settings.getScreenSettings().getPromotionSettings() != null) {
            PromotionSettings promotion = settings.getScreenSettings().getPromotionSettings();
            getPrefs().writeToPreferences("driver_promotion", promotion.isEnabled());
        } else {
            getPrefs().writeToPreferences("driver_promotion", false);
        }

        if (settings.getScreenSettings().getRegistrationSettings() != null) {
            RegistrationSettings registrationSettings = settings.getScreenSettings().getRegistrationSettings();
            getPrefs().writeToPreferences("allow_referral_code", registrationSettings.isAllowReferralCode());
        } else {
            getPrefs().writeToPreferences("allow_referral_code", false);
        }

        // All seven account flags are written together, either from the object or as false, so
        // they never mix values from different calls.
        if (settings.getScreenSettings().getAccountSettings() != null) {
            AccountSettings accountSettings = settings.getScreenSettings().getAccountSettings();
            getPrefs().writeToPreferences("car_color", accountSettings.isCarColorObligatory());
            getPrefs().writeToPreferences("driver_ownership", accountSettings.isOwnershipObligatory());
            getPrefs().writeToPreferences("soat_update_enabled", accountSettings.isSoatUpdateEnabled());
            getPrefs().writeToPreferences("criminal_update_enabled", accountSettings.isCriminalUpdateEnabled());
            getPrefs().writeToPreferences("avatar_update_enabled", accountSettings.isAvatarUpdateEnabled());
            getPrefs().writeToPreferences("tag_update_enabled", accountSettings.isTagUpdateEnabled());
            getPrefs().writeToPreferences("tax_id_enabled", accountSettings.isTaxIdEnabled());
        } else {
            getPrefs().writeToPreferences("car_color", false);
            getPrefs().writeToPreferences("driver_ownership", false);
            getPrefs().writeToPreferences("soat_update_enabled", false);
            getPrefs().writeToPreferences("criminal_update_enabled", false);
            getPrefs().writeToPreferences("avatar_update_enabled", false);
            getPrefs().writeToPreferences("tag_update_enabled", false);
            getPrefs().writeToPreferences("tax_id_enabled", false);
        }

        if (settings.getScreenSettings().getSettingsScreenSettings() != null) {
            SettingsScreenSettings settingsScreenSettings = settings.getScreenSettings().getSettingsScreenSettings();
            getPrefs().writeToPreferences("languages_enabled", settingsScreenSettings.isLanguagesEnabled());
            getPrefs().writeToPreferences("no_concurrent_requests", settingsScreenSettings.isNoConcurrentRequests());
        } else {
            getPrefs().writeToPreferences("languages_enabled", false);
            getPrefs().writeToPreferences("no_concurrent_requests", false);
        }

        // Both distance and ETA become 0 when the section is missing, and both flags become false.
        if (settings.getScreenSettings().getRideAutoHideSettings() != null) {
            RideActionsAutoHideSettings rideAutoHideSettings = settings.getScreenSettings().getRideAutoHideSettings();
            getPrefs().writeToPreferences("autoreveal_actions_enroute", rideAutoHideSettings.isAutoHideEnrouteActions());
            getPrefs().writeToPreferences("autoreveal_actions_towards", rideAutoHideSettings.isAutoHideTowardsActions());
            getPrefs().writeToPreferences("autoreveal_minimum_distance", rideAutoHideSettings.getMinimumDistance());
            getPrefs().writeToPreferences("autoreveal_minimum_eta", rideAutoHideSettings.getMinimumEta());
        } else {
            getPrefs().writeToPreferences("autoreveal_actions_enroute", false);
            getPrefs().writeToPreferences("autoreveal_actions_towards", false);
            getPrefs().writeToPreferences("autoreveal_minimum_distance", 0);
            getPrefs().writeToPreferences("autoreveal_minimum_eta", 0);
        }

        // Terms, phone verification, status views and stats views have no else branch. When one of
        // them is absent, its keys keep their earlier values.
        if (settings.getScreenSettings().getTermsSettings() != null) {
            TermsSettings termsSettings = settings.getScreenSettings().getTermsSettings();
            getPrefs().writeToPreferences("terms_url", termsSettings.getUrl());
        }

        // The phone verification and status screen keys written here are not read back by
        // getSettings.
        if (settings.getScreenSettings().getPhoneVerification() != null) {
            PhoneVerification phoneVerification = settings.getScreenSettings().getPhoneVerification();
            getPrefs().writeToPreferences("has_voice_option_on_help", phoneVerification.hasVoice());
            getPrefs().writeToPreferences("has_sms_option_on_help", phoneVerification.hasSms());
        }

        if (settings.getScreenSettings().getStatusScreenViews() != null) {
            StatusScreenViews statusScreenViews = settings.getScreenSettings().getStatusScreenViews();
            getPrefs().writeToPreferences("status_screen_views_is_enabled", statusScreenViews.getEnabled());
            getPrefs().writeToPreferences("status_screen_views_description", statusScreenViews.getDescription());
            getPrefs().writeToPreferences("status_screen_views_headline", statusScreenViews.getHeadline());
        }

        if (settings.getScreenSettings().getStatsScreenViews() != null) {
            StatsScreenViews statsScreenViews = settings.getScreenSettings().getStatsScreenViews();
            getPrefs().writeToPreferences("stats_enabled", statsScreenViews.getStatsPageEnabled());
            getPrefs().writeToPreferences("show_native_my_balance", statsScreenViews.getShowNativeMyBalance());
        }

        // always_calculate_tolls is true only when the mode string equals always, ignoring case.
        // For example, ALWAYS gives true, while any other string, a null mode or missing price
        // settings gives false.
        if (settings.getScreenSettings().getPriceSettings() != null) {
            PriceSettings priceSettings = settings.getScreenSettings().getPriceSettings();
            if (priceSettings.getModeEnabled() != null) {
                if (priceSettings.getModeEnabled().equalsIgnoreCase("always")) {
                    getPrefs().writeToPreferences("always_calculate_tolls", true);
                } else {
                    getPrefs().writeToPreferences("always_calculate_tolls", false);
                }
            } else {
                getPrefs().writeToPreferences("always_calculate_tolls", false);
            }
        } else {
            getPrefs().writeToPreferences("always_calculate_tolls", false);
        }

        // These three writes dereference screen settings and its night mode settings without null
        // checks.
        getPrefs().writeToPreferences("max_notify_waiting", settings.getScreenSettings().getMaxNotifyWaiting());
        getPrefs().writeToPreferences("auto_notify_enabled", settings.getScreenSettings().getAutoNotifyEnabled());
        getPrefs().writeToPreferences("night_mode_allowed", settings.getScreenSettings().getNightModeSettings().isNightModeEnabled());

        // Missing Sinch settings only turn the service off. Environment, key and secret stay as
        // they were stored earlier.
        if (settings.getSinchSettings() == null) {
            getPrefs().writeToPreferences("sinch_service_enabled", false);
        } else {
            getPrefs().writeToPreferences("sinch_environment", settings.getSinchSettings().getEnvironment());
            getPrefs().writeToPreferences("sinch_app_key", settings.getSinchSettings().getKey());
            getPrefs().writeToPreferences("sinch_app_secret", settings.getSinchSettings().getSecret());
            getPrefs().writeToPreferences("sinch_service_enabled", settings.getSinchSettings().isEnabled());
        }

        getPrefs().writeToPreferences("sendCallMeMessageWhenNoMicPermission", settings.isSendCallMeMessageWhenNoMicPermission());

        // When heatmap settings are absent, only the enabled flag is cleared and the stored last
        // version is kept. getSettings reads neither key.
        if (settings.getHeatmapsSettings() != null) {
            getPrefs().writeToPreferences("last_heatmap_zones_version_datetime", settings.getHeatmapsSettings().getLastVersionCode());
            getPrefs().writeToPreferences("heatmaps_enabled", settings.getHeatmapsSettings().isHeatmapsSwitchOn());
        } else {
            getPrefs().writeToPreferences("heatmaps_enabled", false);
        }

        if (settings.getPrivacySettings() != null) {
            getPrefs().writeToPreferences("privacy_menu_screen_enabled", settings.getPrivacySettings().getMenuEnabled());
            getPrefs().writeToPreferences("privacy_url", settings.getPrivacySettings().getPrivacyUrl());
        } else {
            getPrefs().writeToPreferences("privacy_menu_screen_enabled", false);
            // An empty string, not null, is stored as the URL when privacy settings are missing.
            getPrefs().writeToPreferences("privacy_url", "");
        }

        if (settings.getQueueSettings() != null) {
            getPrefs().writeToPreferences("queues_enabled", settings.getQueueSettings().getEnabled());
        } else {
            getPrefs().writeToPreferences("queues_enabled", false);
        }

        getPrefs().writeToPreferences("gallery_avatar_allowed", settings.canUploadAvatarFromGallery());

        // Fare screen settings are dereferenced without a check, so a settings object without them
        // fails here after every earlier key has already been written.
        getPrefs().writeToPreferences("show_fare_breakdown", settings.getFareScreenSettings().getShowFareBreakdown());

        getPrefs().writeToPreferences("auto_block_after_soat_update_enabled", settings.isAutoBlockAfterSOATUpdateEnabled());
    }


    /**
     * Every read and write in this class goes through this method, so a subclass can override it
     * to use another SharedPrefsDataSource. By default it returns the shared repository instance.
     */
    protected SharedPrefsDataSource getPrefs() {
        return SharedPrefsRepository.getInstance();
    }
}
