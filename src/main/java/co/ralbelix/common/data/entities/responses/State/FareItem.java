/*
 * Groups fare lines under one total and a type string. The constructor makes all three non-null,
 * with an empty list and a zero AmountItem.
 */
package co.ralbelix.common.data.entities.responses.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FareItem implements Serializable {

    private List<BaseFareItem> items = new ArrayList<>();

    private AmountItem total;

    private String type;

    public FareItem() {
        items = new ArrayList<>();
        total = new AmountItem();
        type = "";
    }

    public List<BaseFareItem> getItems() {
        return items;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * here.
     */
    public void setItems(List<BaseFareItem> items) {
        this.items = items;
    }

    /**
     * getAmountItem and setAmountItem read and write the total field; this class has no getTotal.
     */
    public AmountItem getAmountItem() {
        return total;
    }

    /**
     * Delegates to AmountItem.hasAmount, so the default zero total gives false.
     */
    public boolean hasTotal() {

        return total!=null && total.hasAmount();
    }

    public void setAmountItem(AmountItem costItem) {
        this.total = costItem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



}
