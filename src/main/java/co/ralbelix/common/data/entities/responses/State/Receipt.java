/*
 * Holds a ride receipt read from JSON: four AmountItem figures, five FareItem sections and two
 * flags. The has-methods chain downward: hasBasic asks FareItem.hasTotal, which asks
 * AmountItem.hasAmount, so a total that is present but zero still reads as absent. Nothing here
 * adds up the sections or relates payable, ridefare and the totals to each other.
 */
package co.ralbelix.common.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Receipt implements Serializable {

    @SerializedName("total")
    private AmountItem total = new AmountItem();

    @SerializedName("payable")
    private AmountItem payable = new AmountItem();

    @SerializedName("ridefare")
    private AmountItem ridefare = new AmountItem();

    @SerializedName("ride_fare_without_promo")
    private AmountItem rideFareWithoutPromo = new AmountItem();

    @SerializedName("basic")
    private FareItem basic = new FareItem();

    @SerializedName("surge")
    private FareItem surge = new FareItem();

    @SerializedName("promo")
    private FareItem promo = new FareItem();

    /**
     * Unlike basic, surge and promo, this field and tollCharges have no initializer. They are null
     * when the key is missing, so callers must check them.
     */
    @SerializedName("extra_charges")
    private FareItem extraCharges;

    @SerializedName("toll_charges")
    private FareItem tollCharges;

    /**
     * This field has a getter but no setter, so only its false default or deserialization sets it.
     */
    @SerializedName("show_rounding_disclaimer")
    private Boolean showRoundingDisclaimer = false;

    /**
     * This Boolean is boxed and has no default, so it is null when absent, and unboxing it without
     * a check throws.
     */
    @SerializedName("fare_tolls_included")
    private Boolean tollsIncluded;

    public AmountItem getTotal() {
        return total;
    }

    /**
     * Setters may store null. hasTotal and hasBasic tolerate null, but the plain getters then
     * return it.
     */
    public void setTotal(AmountItem total) {
        this.total = total;
    }

    public boolean hasTotal() {
        return total != null && total.hasAmount();
    }

    public FareItem getBasic() {
        return basic;
    }

    /**
     * A basic whose total amount is 0.0 gives false, as does a null basic; a total of 4.5 gives
     * true.
     */
    public boolean hasBasic() {
        return basic != null && basic.hasTotal();
    }

    public void setBasic(FareItem basic) {
        this.basic = basic;
    }

    public FareItem getSurge() {
        return surge;
    }

    public void setSurge(FareItem surge) {
        this.surge = surge;
    }

    public FareItem getPromo() {
        return promo;
    }

    public void setPromo(FareItem promo) {
        this.promo = promo;
    }

    public FareItem getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(FareItem extraCharges) {
        this.extraCharges = extraCharges;
    }

    public FareItem getTollCharges() {
        return tollCharges;
    }

    public void setTollCharges(FareItem tollCharges) {
        this.tollCharges = tollCharges;
    }

    public Boolean getShowRoundingDisclaimer() {
        return showRoundingDisclaimer;
    }

    public AmountItem getPayable() {
        return payable;
    }

    public void setPayable(AmountItem payable) {
        this.payable = payable;
    }

    public AmountItem getRidefare() {
        return ridefare;
    }

    public void setRidefare(AmountItem ridefare) {
        this.ridefare = ridefare;
    }

    public AmountItem getRideFareWithoutPromo() {
        return rideFareWithoutPromo;
    }

    public void setRideFareWithoutPromo(AmountItem rideFareWithoutPromo) {
        this.rideFareWithoutPromo = rideFareWithoutPromo;
    }

    public Boolean getTollsIncluded() {
        return tollsIncluded;
    }

    public void setTollsIncluded(Boolean tollsIncluded) {
        this.tollsIncluded = tollsIncluded;
    }
}
