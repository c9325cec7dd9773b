/*
 * Builds a domain FareItem from a fare response. The top-level amount becomes a summary
 * ReceiptItem tagged with the fare's type. Each sub-item is converted by ReceiptItemMapper, and
 * null results are skipped.
 */
package co.ralbelix.common.data.entities.mappers.State;

import co.ralbelix.common.domain.models.State.FareItem;
import co.ralbelix.common.domain.models.State.ReceiptItem;

import java.util.ArrayList;

public class FareItemMapper {

    public FareItem transform(co.ralbelix.common.data.entities.responses.State.FareItem responseItem) {
        if (responseItem == null) return null;

        FareItem item = new FareItem();
        item.setType(responseItem.getType());
        // Same fields as ReceiptItemMapper's AmountItem overload, plus the fare type.
        // getAmountItem() must be non-null.
        ReceiptItem parentItem = new ReceiptItem();
        parentItem.setPercent(responseItem.getAmountItem().getIsPercent());
        // The amount must be non-null for floatValue(), and it is narrowed to float.
        parentItem.setAmount(responseItem.getAmountItem().getAmount().floatValue());
        parentItem.setAmountFormatted(responseItem.getAmountItem().getFormatted());
        parentItem.setType(responseItem.getType());
        item.setFareReceiptItem(parentItem);
        ReceiptItem receiptItem;
        ArrayList<ReceiptItem> receipt = new ArrayList<>();

        // getItems() must be non-null. An empty list gives an empty receipt.
        for (int i = 0; i < responseItem.getItems().size(); i++) {
            receiptItem = new ReceiptItemMapper().transform(responseItem.getItems().get(i));

            if(receiptItem != null) {
                receipt.add(receiptItem);
            }
        }

        item.setItems(receipt);

        return item;
    }
}
