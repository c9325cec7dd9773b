/*
 * Shows one week of balance transactions as a list row, with the week span and the transaction
 * count, and reports taps to `onWeekClicked`. The position flags (top, middle, bottom, single)
 * pick the row background and hide the separator at the edges. `isExpanded` switches the expand
 * control and always ends loading, and `isLoading` swaps that control for a spinner and blocks
 * clicks. Position setters act only when set to true, so a reused holder keeps its old background
 * and separator until a flag is set true again.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsWeekViewHolder(parent: ViewGroup): BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_week) {
    companion object {
        const val VIEW_TYPE = 2

    }
    /**
     * Last week bound. It stays null until `bind` receives a `BalanceTransactionWeek`, and clicks
     * are ignored while it is null.
     */
    private var data: BalanceTransactionWeek? = null
    /**
     * Gets the tapped week and whether the row was expanded at tap time, before any change, so the
     * caller can decide to collapse or to load.
     */
    var onWeekClicked: ((BalanceTransactionWeek, Boolean) -> Unit)? = null
    private val container: ConstraintLayout by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_container)
    private val timeSpan: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_span)
    private val ridesSum: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_sum)
    private val expand: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_expand)
    private val spinner: RotateLoading by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_spinner)
    private val separator: View by ContextUtils.bind(this, R.id.viewholder_balancedetailsweek_separator)

    /**
     * Setting false only records the flag. The background applied earlier stays in place.
     */
    var isTop = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_top_week_background)
            }
            field = value
        }

    var isMiddle = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_generic_middle_background)
            }
            field = value
        }

    /**
     * Bottom and single rows also hide the separator. Nothing here shows it again except the
     * `isExpanded` setter.
     */
    var isBottom = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_week_background)
                separator.visibility = View.INVISIBLE
            }
            field = value
        }

    var isSingle = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_single_week_background)
                separator.visibility = View.INVISIBLE
            }
            field = value
        }

    /**
     * Reads `isSingle` and `isBottom`, so those flags should be set before this one. For example,
     * a collapsed middle row shows the separator, while an expanded middle row or a collapsed
     * bottom row hides it.
     */
    var isExpanded = false
        set(value) {
            expand.isSelected = value
            expand.text = if (value) "M" else "g"
            // Any expansion change stops the spinner and brings back the expand control.
            isLoading = false
            separator.visibility = if (value || isSingle || isBottom) View.INVISIBLE else View.VISIBLE
            field = value
        }

    /**
     * While true, the expand control is hidden and the spinner runs. False stops the spinner and
     * restores the control.
     */
    var isLoading = false
        set(value) {
            if (value) {
                expand.visibility = View.INVISIBLE
                spinner.start()
                spinner.visibility = View.VISIBLE
            } else {
                expand.visibility = View.VISIBLE
                spinner.stop()
                spinner.visibility = View.INVISIBLE
            }
            field = value
        }

    init {
        // The container and the expand control share this listener. Taps during loading or before
        // a week is bound do nothing.
        val listener = View.OnClickListener {
            if (!isLoading) {
                val week = data
                if (week != null) {
                    onWeekClicked?.invoke(week, isExpanded)
                }
            }
        }
        container.setOnClickListener(listener)
        expand.setOnClickListener(listener)
    }

    /**
     * Clears all four flags but leaves the background and separator as last applied, so a true
     * flag must follow.
     */
    fun resetPosition() {
        isTop = false
        isBottom = false
        isMiddle = false
        isSingle = false
    }

    override fun bind(dataItem: BalanceDetailsItem) {
        // Items of any other type are ignored, leaving the previous texts and `data` unchanged.
        val week = dataItem as? BalanceTransactionWeek
        if (week != null) {
            timeSpan.text = getString(R.string.statsBalanceWeekKey) + " " + week.timeSpan
            ridesSum.text = "${week.numberOfTransactions} ${getString(R.string.statsMyBalanceTransactionsTransactions)}"
            data = week
        }
    }
}
