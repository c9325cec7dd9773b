/*
 * Holds the settings block a Login carries: endpoints, currency, billing, screen settings, a
 * communication mode and many feature flags and nested settings objects, each read and written
 * through an accessor pair. Object-typed fields start null and primitive ones start false or 0
 * until set, so callers must handle null nested objects. ScreenSettings, reached through
 * getScreenSettings, holds the per-screen options beneath this level.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

import co.ralbelix.common.domain.models.HeatmapsSettings;
import co.ralbelix.common.domain.models.SinchSettings;
import co.ralbelix.driver.domain.models.FareScreenSettings;
import co.ralbelix.driver.domain.models.PrivacySettings;
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueSettings;

public class Settings {
    private Endpoints endpoints;
    private Currency currency;
    /**
     * Stored as a raw string with no parsing or comparison in this class.
     */
    private String androidVersion;
    private boolean canUploadAvatarFromGallery;

    private Billing billing;
    private ScreenSettings screenSettings;

    /**
     * Primitive int, so it reads 0 rather than null when no value was provided.
     */
    private int accuracyLimit;
    private String telephoneContact;
    private boolean fleetBuilding;
    private boolean registration_blocked;

    private GeocodingService addressGeocodingService;
    /**
     * Explicitly false by default, matching the primitive default; its setter takes a boxed
     * Boolean.
     */
    private boolean linearAutodispatchEnabled = false;

    /**
     * Not defaulted to CommunicationWay.NONE, so getCommunicationWay returns null until a value is
     * set; CommunicationWay.fromString is the helper that maps null or unknown text to NONE.
     */
    private CommunicationWay communicationWay;
    private SinchSettings sinchSettings;
    private boolean sendCallMeMessageWhenNoMicPermission = false;

    private HeatmapsSettings heatmapsSettings;
    private PrivacySettings privacySettings;
    private BeatQueueSettings queueSettings;

    private FareScreenSettings fareScreenSettings;

    /**
     * Plain boolean, false unless set; the getter and setter keep the SOAT spelling as written.
     */
    private boolean autoBlockAfterSOATUpdateEnabled;

    /**
     * Returns null until set; the Endpoints object itself defaults its strings to empty.
     */
    public Endpoints getEndpoints() {
        return this.endpoints;
    }

    public void setEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public Billing getBilling() {
        return billing;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    /**
     * Returns null until setScreenSettings runs, so check it before reaching nested per-screen
     * options.
     */
    public ScreenSettings getScreenSettings() {
        return screenSettings;
    }

    public void setScreenSettings(ScreenSettings screenSettings) {
        this.screenSettings = screenSettings;
    }

    public int getAccuracyLimit() {
        return accuracyLimit;
    }

    public void setAccuracyLimit(int accuracyLimit) {
        this.accuracyLimit = accuracyLimit;
    }

    public String getTelephoneContact() {
        return telephoneContact;
    }

    public void setTelephoneContact(String telephoneContact) {
        this.telephoneContact = telephoneContact;
    }

    public boolean isFleetBuilding() {
        return fleetBuilding;
    }

    public void setFleetBuilding(boolean fleetBuilding) {
        this.fleetBuilding = fleetBuilding;
    }

    /**
     * Accessor names keep the field's underscore, so they are isRegistration_blocked and
     * setRegistration_blocked.
     */
    public boolean isRegistration_blocked() {
        return registration_blocked;
    }

    public void setRegistration_blocked(boolean registration_blocked) {
        this.registration_blocked = registration_blocked;
    }

    public GeocodingService getAddressGeocodingService() {
        return this.addressGeocodingService;
    }

    public void setAddressGeocodingService(GeocodingService addressGeocodingService) {
        this.addressGeocodingService = addressGeocodingService;
    }

    /**
     * Unboxes the argument into a primitive field, so passing null throws NullPointerException
     * instead of clearing the flag.
     */
    public void setLinearAutodispatchEnabled(Boolean linearAutodispatchEnabled) {
        this.linearAutodispatchEnabled = linearAutodispatchEnabled;
    }

    public boolean isLinearAutodispatchEnabled() {
        return this.linearAutodispatchEnabled;
    }

    public void setCommunicationWay(CommunicationWay communicationWay) {
        this.communicationWay = communicationWay;
    }

    public CommunicationWay getCommunicationWay() {
        return communicationWay;
    }

    public SinchSettings getSinchSettings() {
        return sinchSettings;
    }

    public void setSinchSettings(SinchSettings sinchSettings) {
        this.sinchSettings = sinchSettings;
    }

    /**
     * Acts as the setter for the call-me flag despite lacking a set prefix;
     * isSendCallMeMessageWhenNoMicPermission reads it back.
     */
    public void sendCallMeMessageWhenNoMicPermission(boolean sendCallMeMessageWhenNoMicPermission) {
        this.sendCallMeMessageWhenNoMicPermission = sendCallMeMessageWhenNoMicPermission;
    }

    public boolean isSendCallMeMessageWhenNoMicPermission() {
        return this.sendCallMeMessageWhenNoMicPermission;
    }

    public HeatmapsSettings getHeatmapsSettings() {
        return this.heatmapsSettings;
    }

    public void setHeatmapsSettings(HeatmapsSettings heatmapsSettings) {
        this.heatmapsSettings = heatmapsSettings;
    }

    public PrivacySettings getPrivacySettings() {
        return this.privacySettings;
    }

    public void setPrivacySettings(PrivacySettings privacySettings) {
        this.privacySettings = privacySettings;
    }

    public BeatQueueSettings getQueueSettings() {
        return this.queueSettings;
    }

    public void setQueueSettings(BeatQueueSettings queueSettings) {
        this.queueSettings = queueSettings;
    }

    /**
     * Getter named like the field itself rather than with an is prefix; pair it with
     * setCanUploadAvatarFromGallery.
     */
    public boolean canUploadAvatarFromGallery() {
        return this.canUploadAvatarFromGallery;
    }

    public void setCanUploadAvatarFromGallery(boolean canUploadAvatarFromGallery) {
        this.canUploadAvatarFromGallery = canUploadAvatarFromGallery;
    }

    public FareScreenSettings getFareScreenSettings() {
        return this.fareScreenSettings;
    }

    public void setFareScreenSettings(FareScreenSettings settings) {
        this.fareScreenSettings = settings;
    }

    public boolean isAutoBlockAfterSOATUpdateEnabled() {
        return this.autoBlockAfterSOATUpdateEnabled;
    }

    public void setAutoBlockAfterSOATUpdateEnabled(boolean autoBlockAfterSOATUpdateEnabled) {
        this.autoBlockAfterSOATUpdateEnabled = autoBlockAfterSOATUpdateEnabled;
    }
}
