/*
 * Shows the balance summary at the top of the balance details list by passing a BalanceDetails
 * item to the BalanceView in its layout.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.ViewGroup
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter
import co.ralbelix.driver.presentation.components.custom.views.BalanceView

class BalanceDetailsHeaderViewHolder(parent: ViewGroup) :
    BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_header) {

    private val balance by ContextUtils.bind<BalanceView>(this, R.id.viewholder_balancedetailsheader_balance)

    /**
     * The as? cast skips any item that is not BalanceDetails, so the view keeps the data it last
     * received.
     */
    override fun bind(dataItem: BalanceDetailsItem) {
        (dataItem as? BalanceDetails)?.let { balance.setData(it) }
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
