/*
 * Supplies the closing row of the balance details list: a holder that inflates the bottom layout
 * and ignores its data, and a Data item that reports the same view type.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.ViewGroup
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsBottomViewHolder(parent: ViewGroup) :
    BalanceDetailsAdapter.ViewHolder(parent, R.layout.rides_breakdown_bottom_view) {
    override fun bind(dataItem: BalanceDetailsItem) = Unit

    class Data: BalanceDetailsItem {
        override val viewType = VIEW_TYPE
    }

    companion object {
        /**
         * The value is negative, which keeps it apart from the other shown view types 0, 1, 3 and
         * 41.
         */
        const val VIEW_TYPE = -1
    }
}
