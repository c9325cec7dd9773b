/*
 * Serializable fare group with a type label, a summary ReceiptItem and its list of lines. The
 * promo checks count only lines flagged percent and tolerate a null list and null entries.
 */
package co.ralbelix.common.domain.models.State;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A fare group (basic, surge, promo, tolls, extra charges): its total as one receipt item and the
 * lines that make it up.
 */
public class FareItem implements Serializable {

    private String type;
    private ReceiptItem fareReceiptItem;
    private ArrayList<ReceiptItem> items = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public ReceiptItem getFareReceiptItem() {
        return fareReceiptItem;
    }

    public void setFareReceiptItem(ReceiptItem fareReceiptItem) {
        this.fareReceiptItem = fareReceiptItem;
    }

    public ArrayList<ReceiptItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ReceiptItem> items) {
        this.items = items;
    }

    /**
     * A promo made of both percentage and fixed-amount lines.
     */
    public boolean isMixedPromo() {
        // Example: three lines with one percent line give 1 > 0 and 1 < 3, so the result is true.
        // A null list gives a count of 0 and stops before size(). A null entry counts as a
        // non-percent line.
        return countPercentItems() > 0 && countPercentItems() < items.size();
    }

    /**
     * A promo whose lines are all percentages.
     */
    public boolean isPercentPromo() {
        // An empty list gives false, while 2 percent lines out of 2 give true.
        return items != null && !items.isEmpty() && countPercentItems() == items.size();
    }

    private int countPercentItems() {
        int count = 0;
        if (items != null)
            for (ReceiptItem item : items)
                if (item != null && item.isPercent())
                    count++;
        return count;
    }
}
