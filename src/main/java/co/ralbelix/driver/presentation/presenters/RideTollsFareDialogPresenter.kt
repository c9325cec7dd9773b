/*
 * Fills a toll fare dialog from a ride receipt with the formatted base fare, tolls and total
 * amounts, and closes the dialog when dismiss is clicked.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.models.State.Receipt
import co.ralbelix.driver.presentation.screens.RideTollsFareDialogScreen

class RideTollsFareDialogPresenter(private val screen: RideTollsFareDialogScreen) {
    
    /**
     * initialize must run before fillAmounts reads this; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var receipt: Receipt
    
    //region Initialization
    fun initialize(receipt: Receipt) {
        this.receipt = receipt
        fillAmounts()
    }
    //endregion
    
    //region Click Handling - User Actions
    fun dismissClicked() {
        screen.dismiss()
    }
    //endregion
    
    //region Private Methods
    private fun fillAmounts() {
        screen.setBaseFare(receipt.rideFare.amountFormatted)
        screen.setTolls(receipt.tolls.fareReceiptItem.amountFormatted)
        // The total comes from rideFareWithoutPromo, not from rideFare.
        screen.setTotalFare(receipt.rideFareWithoutPromo.amountFormatted)
    }
    //endregion
}
