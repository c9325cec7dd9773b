/*
 * Shows one day heading in the balance details list. bind fills the label from a
 * BalanceTransactionDay, and isTop toggles the shadow view. Any other item type leaves the label
 * untouched, so a reused holder keeps its earlier text.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.View
import android.view.ViewGroup
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionDay
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsDayViewHolder(parent: ViewGroup) :
    BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_day) {

    private val label by ContextUtils.bind<TaxibeatTextView>(this, R.id.viewholder_balancedetailsday_label)
    private val shadow by ContextUtils.bind<View>(this, R.id.viewholder_balancedetailsday_shadow)

    // The shadow is only visible on the top day header
    var isTop: Boolean
        get() = shadow.visibility == View.VISIBLE
        set(value) {
            // INVISIBLE rather than GONE keeps the shadow's space, so the row height does not
            // change. The getter reads this visibility back, so there is no separate backing
            // field.
            shadow.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    override fun bind(dataItem: BalanceDetailsItem) {
        if(dataItem is BalanceTransactionDay) {
            // The name resource is resolved and then joined to the date with a space, so a name of
            // Monday and a date of 5 give Monday 5.
            label.text = getString(dataItem.nameResource) + " " + dataItem.date
        }
    }

    companion object {
        const val VIEW_TYPE = 3
    }
}
