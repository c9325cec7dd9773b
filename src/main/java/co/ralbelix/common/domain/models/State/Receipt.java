/*
 * Serializable fare of a ride built from ReceiptItem amounts and FareItem groups, with two display
 * flags. Each has- check goes through hasAmount, which looks only at a single stored amount and
 * never adds up the lines of a group.
 */
package co.ralbelix.common.domain.models.State;

import java.io.Serializable;

/**
 * The fare of a ride. An amount or fare group counts as present only when it exists and its amount
 * is above zero; tolls additionally need lines before they can be listed one by one.
 */
public class Receipt implements Serializable {

    private ReceiptItem total;
    private ReceiptItem payable;
    private ReceiptItem rideFare;
    private ReceiptItem rideFareWithoutPromo;
    private FareItem basic;
    private FareItem surge;
    private FareItem promo;
    private FareItem tolls;
    private FareItem extraCharges;
    private boolean showRoundingDisclaimer;
    private boolean tollsIncluded;

    public ReceiptItem getTotal() {
        return total;
    }

    public void setTotal(ReceiptItem total) {
        this.total = total;
    }

    public ReceiptItem getPayable() {
        return payable;
    }

    public void setPayable(ReceiptItem payable) {
        this.payable = payable;
    }

    /**
     * hasPayable, hasRideFare and hasRideFareWithoutPromo all use the ReceiptItem overload of
     * hasAmount.
     */
    public boolean hasPayable() {
        return hasAmount(payable);
    }

    public ReceiptItem getRideFare() {
        return rideFare;
    }

    public void setRideFare(ReceiptItem rideFare) {
        this.rideFare = rideFare;
    }

    public boolean hasRideFare() {
        return hasAmount(rideFare);
    }

    public ReceiptItem getRideFareWithoutPromo() {
        return rideFareWithoutPromo;
    }

    public void setRideFareWithoutPromo(ReceiptItem rideFareWithoutPromo) {
        this.rideFareWithoutPromo = rideFareWithoutPromo;
    }

    public boolean hasRideFareWithoutPromo() {
        return hasAmount(rideFareWithoutPromo);
    }

    public FareItem getBasic() {
        return basic;
    }

    public void setBasic(FareItem basic) {
        this.basic = basic;
    }

    /**
     * The group checks from here on use the FareItem overload, which looks into the group's
     * summary item.
     */
    public boolean hasBasic() {
        return hasAmount(basic);
    }

    public FareItem getSurge() {
        return surge;
    }

    public void setSurge(FareItem surge) {
        this.surge = surge;
    }

    public boolean hasSurge() {
        return hasAmount(surge);
    }

    public FareItem getPromo() {
        return promo;
    }

    public void setPromo(FareItem promo) {
        this.promo = promo;
    }

    public boolean hasPromo() {
        return hasAmount(promo);
    }

    public FareItem getTolls() {
        return tolls;
    }

    public void setTolls(FareItem tolls) {
        this.tolls = tolls;
    }

    public boolean hasTolls() {
        return hasAmount(tolls);
    }

    /**
     * Tolls must pass hasTolls first, so a group with lines but a zero or missing summary amount
     * still gives false. The null and empty checks then guard getItems.
     */
    public boolean hasTollsWithItems() {
        return hasTolls() && tolls.getItems() != null && !tolls.getItems().isEmpty();
    }

    public FareItem getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(FareItem extraCharges) {
        this.extraCharges = extraCharges;
    }

    /**
     * Kotlin callers read and write the flag as the property showRoundingDisclaimer.
     */
    public boolean getShowRoundingDisclaimer() {
        return showRoundingDisclaimer;
    }

    /**
     * Returns the same field as getShowRoundingDisclaimer; Java callers may use either.
     */
    public boolean isShowRoundingDisclaimer() {
        return showRoundingDisclaimer;
    }

    public void setShowRoundingDisclaimer(boolean showRoundingDisclaimer) {
        this.showRoundingDisclaimer = showRoundingDisclaimer;
    }

    /**
     * Kotlin callers read and write the flag as the property tollsIncluded.
     */
    public boolean getTollsIncluded() {
        return tollsIncluded;
    }

    /**
     * Same field as getTollsIncluded.
     */
    public boolean isTollsIncluded() {
        return tollsIncluded;
    }

    public void setTollsIncluded(boolean tollsIncluded) {
        this.tollsIncluded = tollsIncluded;
    }

    /**
     * Zero and negative amounts count as absent: 0f and -2.5f give false, while 0.01f gives true.
     * A null item gives false without reading the amount.
     */
    private static boolean hasAmount(ReceiptItem item) {
        return item != null && item.getAmount() > 0;
    }

    /**
     * A group counts as present only through its summary item, so a group whose fareReceiptItem is
     * null reads as absent even when its lines hold amounts.
     */
    private static boolean hasAmount(FareItem item) {
        return item != null && hasAmount(item.getFareReceiptItem());
    }
}
