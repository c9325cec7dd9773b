/*
 * Groups per-screen configuration objects and a few scalar options under the settings node held by
 * Settings. Every nested object starts null until its setter runs, so callers must check before
 * dereferencing, except through isNightModeEnabled, which guards the null itself. The accessors
 * for rideActionsAutoHideSettings use the shorter RideAutoHideSettings name, so search for that
 * when tracing the field.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

import co.ralbelix.driver.domain.models.OAuth.Settings.views.AccountSettings;

public class ScreenSettings {
    private StatsScreenViews statsScreenViews;
    private StatusScreenViews statusScreenViews;
    private SettingsScreenSettings settingsScreenSettings;
    private AccountSettings accountSettings;

    private PhoneVerification phoneVerification;

    private PriceSettings priceSettings;
    private RideActionsAutoHideSettings rideActionsAutoHideSettings;
    private int maxNotifyWaiting;

    /**
     * Boxed Boolean, so it can be null: getAutoNotifyEnabled returns null when unset, and unboxing
     * that to boolean throws NullPointerException.
     */
    private Boolean autoNotifyEnabled;
    private NightModeSettings nightModeSettings;

    private TermsSettings termsSettings;
    private RegistrationSettings registrationSettings;
    private PromotionSettings promotionSettings;

    public PromotionSettings getPromotionSettings() {
        return this.promotionSettings;
    }

    public void setPromotionSettings(PromotionSettings promotionSettings) {
        this.promotionSettings = promotionSettings;
    }

    public RegistrationSettings getRegistrationSettings() {
        return this.registrationSettings;
    }

    public void setRegistrationSettings(RegistrationSettings registrationSettings) {
        this.registrationSettings = registrationSettings;
    }

    /**
     * AccountSettings comes from the views subpackage, unlike the other nested types here.
     */
    public AccountSettings getAccountSettings() {
        return accountSettings;
    }

    public void setAccountSettings(AccountSettings accountSettings) {
        this.accountSettings = accountSettings;
    }

    public TermsSettings getTermsSettings() {
        return this.termsSettings;
    }

    public void setTermsSettings(TermsSettings termsSettings) {
        this.termsSettings = termsSettings;
    }

    public SettingsScreenSettings getSettingsScreenSettings() {
        return this.settingsScreenSettings;
    }

    public void setSettingsScreenSettings(SettingsScreenSettings settingsScreenSettings) {
        this.settingsScreenSettings = settingsScreenSettings;
    }

    public PhoneVerification getPhoneVerification() {
        return this.phoneVerification;
    }

    public void setPhoneVerification(PhoneVerification phoneVerification) {
        this.phoneVerification = phoneVerification;
    }

    public StatusScreenViews getStatusScreenViews() {
        return this.statusScreenViews;
    }

    public void setStatusScreenViews(StatusScreenViews statusScreenViews) {
        this.statusScreenViews = statusScreenViews;
    }

    public PriceSettings getPriceSettings() {
        return this.priceSettings;
    }

    public void setPriceSettings(PriceSettings priceSettings) {
        this.priceSettings = priceSettings;
    }

    public void setRideAutoHideSettings(RideActionsAutoHideSettings rideActionsAutoHideSettings) {
        this.rideActionsAutoHideSettings = rideActionsAutoHideSettings;
    }

    /**
     * Returns null until setRideAutoHideSettings is called; the auto-hide getters on the returned
     * object apply their own zero-threshold gate.
     */
    public RideActionsAutoHideSettings getRideAutoHideSettings() {
        return this.rideActionsAutoHideSettings;
    }

    public void setMaxNotifyWaiting(int maxNotifyWaiting) {
        this.maxNotifyWaiting = maxNotifyWaiting;
    }

    /**
     * Returns 0 rather than null when unset, so a zero value cannot be told apart from a missing
     * one.
     */
    public int getMaxNotifyWaiting() {
        return maxNotifyWaiting;
    }

    public Boolean getAutoNotifyEnabled() {
        return autoNotifyEnabled;
    }

    /**
     * Accepts null, which then reads back as null from getAutoNotifyEnabled.
     */
    public void setAutoNotifyEnabled(Boolean autoNotifyEnabled) {
        this.autoNotifyEnabled = autoNotifyEnabled;
    }

    /**
     * Reports false both when nightModeSettings is null and when its flag is off, so callers need
     * no null check here.
     */
    public boolean isNightModeEnabled() {
        return this.nightModeSettings != null && nightModeSettings.isNightModeEnabled();
    }

    public NightModeSettings getNightModeSettings() {
        return this.nightModeSettings;
    }

    public void setNightModeSettings(NightModeSettings nightModeSettings) {
        this.nightModeSettings = nightModeSettings;
    }

    public StatsScreenViews getStatsScreenViews() {
        return this.statsScreenViews;
    }

    public void setStatsScreenViews(StatsScreenViews statsScreenViews) {
        this.statsScreenViews = statsScreenViews;
    }
}
