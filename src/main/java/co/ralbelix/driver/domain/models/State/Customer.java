/*
 * Serializable passenger details for the current trip: name, phone, avatar, affiliate flag,
 * sinchUid, microphone permission and latest location. The has* text checks return true only for
 * non-null, non-empty values, so callers can test for a value before showing or dialing it. The
 * boolean flags default to false and the location defaults to null.
 */
package co.ralbelix.driver.domain.models.State;

import android.text.TextUtils;

import co.ralbelix.common.domain.models.Location.LatLng;

import java.io.Serializable;

public class Customer implements Serializable {

    private String name;
    private String phone;
    private String avatar;
    private boolean affiliate;
    private String sinchUid;
    private boolean microphonePermission;
    private LatLng latestLocation;

    /*Getters and setters*/

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns false for both null and empty text; name and avatar use the same rule in hasName and
     * hasAvatar.
     */
    public boolean hasPhone() {
        return phone != null && !TextUtils.isEmpty(phone);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean hasAvatar() {
        return avatar != null && !TextUtils.isEmpty(avatar);
    }

    public boolean isAffiliate() {
        return affiliate;
    }

    public String getSinchUid() {
        return sinchUid;
    }

    public void setSinchUid(String sinchUid) {
        this.sinchUid = sinchUid;
    }

    public void setAffiliate(boolean affiliate) {
        this.affiliate = affiliate;
    }

    public boolean hasName() {
        return name != null && !TextUtils.isEmpty(name);
    }

    /**
     * Returns the stored flag, which is false until setMicrophonePermission is called.
     */
    public boolean hasMicrophonePermission() {
        return microphonePermission;
    }

    public void setMicrophonePermission(boolean microphonePermission) {
        this.microphonePermission = microphonePermission;
    }

    /**
     * May be null. State.hasPassengerLatestLocation checks for null and for a location without
     * coordinates before relying on it.
     */
    public LatLng getLatestLocation() {
        return latestLocation;
    }

    public void setLatestLocation(LatLng latestLocation) {
        this.latestLocation = latestLocation;
    }
}
