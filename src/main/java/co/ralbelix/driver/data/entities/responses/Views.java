/*
 * Groups fifteen nested configuration objects, mapping snake_case JSON keys to the Java fields
 * with SerializedName where the names differ. Ten fields start as fresh objects, so their getters
 * return non-null when the key is missing. account, notifyRideEnd, phoneVerification, notify and
 * statusScreen have no default and stay null unless parsed or set. The class only stores and
 * returns these objects.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.driver.data.entities.responses.settings.views.SettingsViewsAccountRaw;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so under Java serialization every non-null field value must itself be
 * Serializable, or writing a Views throws NotSerializableException.
 */
public class Views implements Serializable {
    @SerializedName("payment_methods")
    private PaymentMethods paymentMethods = new PaymentMethods();
    private Registration registration = new Registration();
    private Promotions promotions = new Promotions();
    /**
     * No default and no SerializedName: getAccount returns null unless the JSON has an account key
     * or setAccount was called.
     */
    private SettingsViewsAccountRaw account;
    private Tc tc = new Tc();
    /**
     * Holds the languages settings and the no_concurrent_requests flag, both with defaults.
     */
    private ViewsSettings settings = new ViewsSettings();
    @SerializedName("price_for_booking")
    private PriceForBooking priceForBooking = new PriceForBooking();
    /**
     * Like phoneVerification, notify and statusScreen below, this field has no initializer, so its
     * getter can return null.
     */
    @SerializedName("notify_ride_end")
    private NotifyRideEnd notifyRideEnd;
    @SerializedName("phone_verification")
    private PhoneVerification phoneVerification;
    private Notify notify;
    @SerializedName("status_screen")
    private StatusScreen statusScreen;
    @SerializedName("night_mode")
    private NightMode nightMode = new NightMode();
    @SerializedName("upload_avatar")
    private UploadAvatar uploadAvatar = new UploadAvatar();
    @SerializedName("fare_screen")
    private FareScreen fareScreen = new FareScreen();
    /**
     * The default passes false for both constructor arguments, unlike the other defaults, which
     * use no-argument constructors.
     */
    @SerializedName("stats_screen")
    private StatsScreen statsScreen = new StatsScreen(false,false);
    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public Registration getRegistration() {
        return registration;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }

    public SettingsViewsAccountRaw getAccount() {
        return account;
    }

    public void setAccount(SettingsViewsAccountRaw account) {
        this.account = account;
    }

    public Tc getTc() {
        return tc;
    }

    public void setTc(Tc tc) {
        this.tc = tc;
    }

    public ViewsSettings getSettings() {
        return settings;
    }

    public void setSettings(ViewsSettings settings) {
        this.settings = settings;
    }

    public PriceForBooking getPriceForBooking() {
        return priceForBooking;
    }

    public void setPriceForBooking(PriceForBooking priceForBooking) {
        this.priceForBooking = priceForBooking;
    }

    public NotifyRideEnd getNotifyRideEnd() {
        return notifyRideEnd;
    }

    public void setNotifyRideEnd(NotifyRideEnd notifyRideEnd) {
        this.notifyRideEnd = notifyRideEnd;
    }

    public PhoneVerification getPhoneVerification() {
        return phoneVerification;
    }

    public void setPhoneVerification(PhoneVerification phoneVerification) {
        this.phoneVerification = phoneVerification;
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    public StatusScreen getStatusScreen() {
        return statusScreen;
    }

    public void setStatusScreen(StatusScreen statusScreen) {
        this.statusScreen = statusScreen;
    }

    public NightMode getNightMode() {
        return nightMode;
    }

    public void setNightMode(NightMode nightMode) {
        this.nightMode = nightMode;
    }

    public UploadAvatar getUploadAvatar() {
        return uploadAvatar;
    }

    public void setUploadAvatar(UploadAvatar uploadAvatar) {
        this.uploadAvatar = uploadAvatar;
    }

    public FareScreen getFareScreen() {
        return fareScreen;
    }

    public void setFareScreen(FareScreen fareScreen) {
        this.fareScreen = fareScreen;
    }

    public StatsScreen getStatsScreen() {
        return statsScreen;
    }

    public void setStatsScreen(StatsScreen statsScreen) {
        this.statsScreen = statsScreen;
    }
}
