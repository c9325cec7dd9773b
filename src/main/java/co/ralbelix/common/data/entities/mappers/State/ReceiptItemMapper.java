/*
 * Converts fare line items and bare amounts into domain ReceiptItem objects. Both overloads return
 * null for null input and narrow the amount to float.
 */
package co.ralbelix.common.data.entities.mappers.State;

import co.ralbelix.common.data.entities.responses.State.AmountItem;
import co.ralbelix.common.data.entities.responses.State.BaseFareItem;
import co.ralbelix.common.domain.models.State.ReceiptItem;

public class ReceiptItemMapper {

    public ReceiptItem transform(BaseFareItem responseItem) {

        if (responseItem == null) return null;

        ReceiptItem item = new ReceiptItem();
        item.setType(responseItem.getType());
        item.setDescription(responseItem.getDescription());
        item.setPercent(responseItem.getIsPercent());
        // getAmount() must be non-null. floatValue() can drop digits from values with many
        // significant digits.
        item.setAmount(responseItem.getAmount().floatValue());
        item.setAmountFormatted(responseItem.getFormatted());

        return item;
    }

    public ReceiptItem transform(AmountItem responseAmountItem) {

        if (responseAmountItem == null) return null;
        // Only the percent flag and the amounts are set, so type and description stay at their
        // defaults. FareItemMapper sets the type itself.
        ReceiptItem amountItem = new ReceiptItem();
        amountItem.setPercent(responseAmountItem.getIsPercent());
        amountItem.setAmount(responseAmountItem.getAmount().floatValue());
        amountItem.setAmountFormatted(responseAmountItem.getFormatted());

        return amountItem;
    }
}
