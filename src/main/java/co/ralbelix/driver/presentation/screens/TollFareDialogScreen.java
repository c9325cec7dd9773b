/*
 * Declares a toll-fare dialog that is shown with a Receipt and filled with an amount string, a
 * list of ReceiptItem, and a description.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.domain.models.State.ReceiptItem;
import co.ralbelix.common.presentation.screens.BaseScreen;

import java.util.ArrayList;

public interface TollFareDialogScreen extends BaseScreen {
    /**
     * showExplanation also takes a Receipt, so both entry points get the same input type.
     */
    void show(Receipt fare);

    void dismiss();

    void showExplanation(Receipt receipt);

    void fillTollFareAmount(String tollFare);

    void fillTollFareItems(ArrayList<ReceiptItem> tollsFares);

    void hideTollFareAmount();

    void hideTollFareList();

    void fillTollDescription();
}
