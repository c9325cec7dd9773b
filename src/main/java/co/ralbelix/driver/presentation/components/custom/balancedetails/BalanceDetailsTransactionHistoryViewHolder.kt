/*
 * Inflates a fixed transaction history row for the balance details list with view type 1. Because
 * bind does nothing, the row looks the same for every item.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.ViewGroup
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsTransactionHistoryViewHolder(parent: ViewGroup) :
    BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_transactionhistory) {

    override fun bind(dataItem: BalanceDetailsItem) = Unit

    companion object {
        const val VIEW_TYPE = 1
    }
}
