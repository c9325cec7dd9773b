/*
 * Gson-mapped payload properties for a state reply: a delivery-code flag, a nullable countdown, a
 * favourite-driver flag and a toll-fare flag.
 */
package co.ralbelix.driver.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatePayloadProperties implements Serializable {

    /**
     * Primitive boolean, so an absent delivery_code reads as false and callers cannot tell missing
     * from false.
     */
    @SerializedName("delivery_code")
    private boolean deliveryCode;
    /**
     * Boxed Integer with no key annotation, so a missing countdown key leaves null; unboxing it
     * without a check throws.
     */
    private Integer countdown;

    /**
     * Accessors drop the "is" prefix (getFavoriteDriver), while the JSON key keeps
     * is_favorite_driver.
     */
    @SerializedName("is_favorite_driver")
    private Boolean isFavoriteDriver;

    /**
     * Here toll_fare is a boolean flag defaulting to false, unlike the Integer amount Payment
     * reads from the same key name.
     */
    @SerializedName("toll_fare")
    private boolean tollFare;

    public Integer getCountdown() {
        return countdown;
    }

    public void setCountdown(Integer countdown) {
        this.countdown = countdown;
    }

    public Boolean getFavoriteDriver() {
        return isFavoriteDriver;
    }

    public void setFavoriteDriver(Boolean favoriteDriver) {
        isFavoriteDriver = favoriteDriver;
    }

    public boolean isDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(boolean deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public boolean isTollFare() {
        return tollFare;
    }

    public void setTollFare(boolean tollFare) {
        this.tollFare = tollFare;
    }
}
