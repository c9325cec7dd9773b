/*
 * Breaks a fare into a total receipt item and four fare groups: basic, extra charges, promo and
 * surge. The has methods count a group as present only when the group and its item list are both
 * non-null and the list is non-empty. hasDynamicMessage builds on hasSurge to scan the surge items
 * for a description.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.State.FareItem;
import co.ralbelix.common.domain.models.State.ReceiptItem;

import java.io.Serializable;

public class Route implements Serializable {
    private ReceiptItem total;
    private FareItem basic;
    private FareItem extraCharges;
    private FareItem promo;
    private FareItem surge;

    public ReceiptItem getTotal() {
        return total;
    }

    public void setTotal(ReceiptItem total) {
        this.total = total;
    }

    public FareItem getBasic() {
        return basic;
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

    public boolean hasSurge() {
        return surge != null && surge.getItems() != null && surge.getItems().size() > 0;
    }

    public FareItem getPromo() {
        return promo;
    }

    public void setPromo(FareItem promo) {
        this.promo = promo;
    }

    public boolean hasPromo() {
        return promo != null && promo.getItems() != null && promo.getItems().size() > 0;
    }

    public boolean hasExtraCharges() {
        return extraCharges != null && extraCharges.getItems() != null && extraCharges.getItems().size() > 0;
    }

    public FareItem getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(FareItem extraCharges) {
        this.extraCharges = extraCharges;
    }

    /**
     * Scans the promo items in order and returns the first whose type is exactly "coupon". A null
     * promo, or no matching item, gives null.
     */
    public ReceiptItem getFirstCouponPromoFareItem(){
        if(promo != null){
            for(int i = 0; i < promo.getItems().size(); i++){
                String type = promo.getItems().get(i).getType();
                if(type!=null && type.equals("coupon")){
                    return promo.getItems().get(i);
                }
            }
        }
        return null;
    }

    public ReceiptItem getFirstFareItem(){
        // Falls back to a new empty ReceiptItem instead of null, so callers can use the result
        // without a null check. Each fallback call builds a fresh instance.
        if(promo != null && promo.getItems().size() > 0){
            return promo.getItems().get(0);
        }
        return new ReceiptItem();
    }

    /**
     * Method used to determine if a ride has a dynamic message.
     *
     * @return true or false
     */
    public boolean hasDynamicMessage() {
        // The hasSurge guard ensures that surge and its item list are non-null before the loop
        // dereferences them.
        if (hasSurge()) {
            for (int i = 0; i < surge.getItems().size(); i++) {
                ReceiptItem surgeReceipt = surge.getItems().get(i);
                if (surgeReceipt.hasDescription()) {
                    return true;
                }
            }
        }

        return false;
    }
}
