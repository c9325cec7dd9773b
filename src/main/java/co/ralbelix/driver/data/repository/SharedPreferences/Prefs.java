/*
 * Holds the driver app's shared-preference key names as public string constants, added on top of
 * the keys inherited from the common Prefs class. Callers pass these constants to the preferences
 * repository's read and write methods instead of literal strings. For example,
 * SharedPrefsRepository.initDefaultPrefs seeds ALLOW_LANDSCAPE and MINIMUM_FARE on a fresh
 * install. The string value is the key actually stored, not the constant's name. Changing a value
 * leaves data saved under the old text unreachable, while renaming a constant changes nothing on
 * disk.
 */
package co.ralbelix.driver.data.repository.SharedPreferences;

/**
 * Inheriting from the common Prefs lets callers reach both the shared keys and these driver-only
 * keys through this one class name.
 */
public class Prefs extends co.ralbelix.common.data.repository.SharedPreferences.Prefs{

    /**
     * Key values mix upper case, camelCase and snake_case. Preference keys are compared as exact
     * strings, so each must match, character for character, the text used when the value was
     * written.
     */
    public static final String PASSWORD = "PASSWORD";
    public static final String NOTIFY_TIMESTAMP = "notifyTimestamp";

    public static final String LAST_PRESENTER = "lastPresenter";
    /**
     * On a fresh install, SharedPrefsRepository.initDefaultPrefs stores the result of
     * DeviceUtils.isTablet() under this key.
     */
    public static final String ALLOW_LANDSCAPE = "allowLandscape";
    public static final String QUEUE_FAKE_RIDE_ACTIVE = "fake_ride_active";
    public static final String NIGHT_MODE_ALLOWED = "night_mode_allowed";
    public static final String GALLERY_AVATAR_ALLOWED = "gallery_avatar_allowed";
    public static final String TAX_ID_ENABLED = "tax_id_enabled";
    public static final String HAS_A_DEFAULT_NAVIGATION_APP = "has_a_default_navigation_app";
    public static final String ACTIVE_QUEUE = "active_queue";
    public static final String ALWAYS_CALCULATE_TOLLS = "always_calculate_tolls";
    public static final String NO_CONCURRENT_REQUESTS = "no_concurrent_requests";
    public static final String USERS_REGISTRATION_POSITION = "users_registration_position";
    public static final String HAS_VOICE_OPTION_ON_HELP = "has_voice_option_on_help";
    public static final String HAS_SMS_OPTION_ON_HELP = "has_sms_option_on_help";
    public static final String COMMUNICATION_WAY = "communication_way";
    public static final String CURRENT_CALL_FROM = "currentCallFrom";
    public static final String ANALYTICS_HAS_SENT_DOCS_RECEIVED = "has_sent_docs_received";
    /**
     * The stored key text differs from the constant's name. Keep the string exactly as it is so
     * flags already saved under it still match.
     */
    public static final String HAS_SENT_TUNE_ATTRIBUTION = "has_sent_kochava_attribution";
    public static final String SEEN_PAYABLE_NOTIFICATION = "seen_payable_notification";
    public static final String AVAILABLE = "available";
    public static final String VEHICLE_COLOR_HEX = "vehicle_color_hex";

    public static final String TELEPHONE_CONTACT = "telephone_contact";
    public static final String ACKNOWLEDGED_FAILED_STATES = "acknowledged_failed_states";

    public static final String VEHICLE_PRODUCT_TYPE = "vehicle_product_type";
    public static final String IS_VEHICLE_BIKE = "is_vehicle_bike";

    public static final String IS_DRIVER_PROMO = "is_driver_promo";

    public static final String REFERRALS_ENABLED = "referrals_enabled";
    public static final String ACTIVE_REFERRALS_CAMPAIGN_EXISTS = "active_referrals_campaign";
    /**
     * The stored key is spelled "referrals_ammount". It must stay that way to keep reading values
     * already saved under it.
     */
    public static final String REFERRALS_AMOUNT = "referrals_ammount";

    /**
     * initDefaultPrefs seeds this key with the string "3.47" on a fresh install, so readers get it
     * back as text rather than as a number.
     */
    public static final String MINIMUM_FARE = "min_fare";
    public static final String SEND_CALL_ME_MESSAGE_WHEN_NO_MIC_PERMISSION = "sendCallMeMessageWhenNoMicPermission";
    /**
     * BEARING through HACCURACY are six keys that together hold the fields of one location
     * reading.
     */
    public static final String BEARING = "bearing";
    public static final String ALTITUDE = "altitude";
    /**
     * The stored key is spelled "longtitude". Reads and writes agree only if both go through this
     * constant.
     */
    public static final String LON = "longtitude";
    public static final String LAT = "latitude";
    public static final String SPEED = "speed";
    public static final String HACCURACY = "haccuracy";
    public static final String LAST_HEATMAP_ZONES_VERSION_DATETIME = "last_heatmap_zones_version_datetime";

    public static final String ENROUTE_BUTTON_REVEALED_STATE_ID = "enroute_button_revealed_state_id";
    public static final String TOWARDS_BUTTON_REVEALED_STATE_ID = "towards_button_revealed_state_id";

    public static final String LAST_PASSENGER_MESSAGE_SEEN_ID = "last_passenger_message_seen_id";

    public static final String AUTOREVEAL_MINIMUM_DISTANCE = "autoreveal_minimum_distance";
    public static final String AUTOREVEAL_ACTIONS_ENROUTE = "autoreveal_actions_enroute";
    public static final String AUTOREVEAL_ACTIONS_TOWARDS = "autoreveal_actions_towards";
    public static final String AUTOREVEAL_MINIMUM_ETA = "autoreveal_minimum_eta";

    public static final String DRIVER_ACTIONS_REVEALED = "driver_actions_revealed";
    public static final String ACCURACY_LIMIT = "accuracyLimit";
    public static final String FORCED_FOREGROUND_NOTIFY = "forced_foreground_notify";
    public static final String HEATMAPS_ENABLED = "heatmaps_enabled";
    public static final String BLOG_MENU_URL = "blog_menu_url";
    public static final String PRIVACY_MENU_SCREEN_ENABLED = "privacy_menu_screen_enabled";
    public static final String PRIVACY_URL = "privacy_url";
    public static final String REFERRALS_WEBVIEW_URL = "referrals_webview_url";
    public static final String TAG_UPDATE_ENABLED = "tag_update_enabled";
    public static final String AVATAR_UPDATE_ENABLED = "avatar_update_enabled";
    public static final String CRIMINAL_UPDATE_ENABLED = "criminal_update_enabled";
    public static final String SOAT_UPDATE_ENABLED = "soat_update_enabled";
    public static final String AUTO_BLOCK_AFTER_SOAT_UPDATE_ENABLED = "auto_block_after_soat_update_enabled";
    public static final String AUTO_NOTIFY_ENABLED = "auto_notify_enabled";
    public static final String RIDE_LIVE_LOC_ENABLED_SOUND_PLAYED = "live_loc_sound";
    public static final String STATS_ENABLED = "stats_enabled";
    public static final String SHOW_FARE_BREAKDOWN = "show_fare_breakdown";
    public static final String SHOW_NATIVE_MY_BALANCE = "show_native_my_balance";
    public static final String MAX_NOTIFY_WAITING_TIME_MINS = "max_notify_waiting";

    public static final String ENTERED_BACKGROUND = "entered_background";

    public static final String STATUS_SCREEN_VIEWS_IS_ENABLED = "status_screen_views_is_enabled";
    public static final String STATUS_SCREEN_VIEWS_DESCRIPTION = "status_screen_views_description";
    public static final String STATUS_SCREEN_VIEWS_HEADLINE = "status_screen_views_headline";
    @SuppressWarnings("deprecation")
    public static final String QUEUES_ENABLED = "queues_enabled";
    public static final String ACTIVE_QUEUE_STATUS = "active_queue_status";
    public static final String COUNTRY_SUPPORT_SURGES = "country_support_surges";

    /**
     * The text stored under this constant is "is_new_driver". Any code reading this flag gets
     * whatever was written under that exact text.
     */
    public static final String IS_OLD_DRIVER = "is_new_driver";
    public static final String DRIVER_PROMOTION = "driver_promotion";
    public static final String SELECTED_NIGHT_MODE_STATUS = "selected_night_mode";

    public static final String DEFAULT_NAVIGATION_APP_PACKAGE_NAME = "default_navigation_app_package_name";
}
