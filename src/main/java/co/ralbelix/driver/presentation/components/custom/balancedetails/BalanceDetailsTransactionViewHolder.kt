/*
 * Shows one balance transaction as a list row and passes taps on the row container to a callback,
 * along with the transaction that was last bound. The position flags each set the visibility of
 * the shadow, separator and white-separator views, and some also swap the row and highlighter
 * backgrounds. Several flags write to the same views, so for a shared view the flag assigned last
 * decides its state. Call resetPosition before assigning the flags for a new position, and call
 * bind to supply the content.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransaction
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsTransactionViewHolder(parent: ViewGroup) :
        BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_transaction) {

    companion object {
        const val VIEW_TYPE = 4
    }

    private val container: ConstraintLayout by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_container)
    private val highlighter: View by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_highlighter)
    private val description: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_description)
    private val primaryAmount: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_primary)
    private val secondaryAmount: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_secondary)
    private val arrow: TaxibeatTextView by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_arrow)
    private val shadow: View by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_shadow)
    private val separator: View by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_separator)
    private val topWhiteSeparator: View by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_topwhiteseparator)
    private val bottomWhiteSeparator: View by ContextUtils.bind(this, R.id.viewholder_balancedetailstransaction_bottomwhiteseparator)

    /**
     * Called with the bound transaction when the container is tapped; while it is null, taps do
     * nothing.
     */
    var onTransactionClicked: ((BalanceTransaction) -> Unit)? = null

    init {
        // Reads data when the tap happens, not when the listener is created, so a recycled row
        // reports its current transaction. Before the first bind, data is null and the callback is
        // skipped.
        container.setOnClickListener { data?.let { onTransactionClicked?.invoke(it) } }
    }

    /**
     * Shadow and separator always take opposite states here: true shows the shadow and hides the
     * separator.
     */
    var isBottom = false
        set(value) {
            shadow.visibility = if (value) VISIBLE else INVISIBLE
            separator.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    var isSingleBottom = false
        set(value) {
            shadow.visibility = if (value) VISIBLE else INVISIBLE
            separator.visibility = if (value) INVISIBLE else VISIBLE
            topWhiteSeparator.visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    /**
     * Only the true branch touches separator and shadow; false just restores the middle
     * backgrounds, and whatever other flags last set for those views stays.
     */
    var isOverallBottom = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_ride_background)
                highlighter.setBackgroundResource(R.drawable.balance_transaction_highlight_bottom)
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
            } else {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_middle_ride_background)
                highlighter.setBackgroundResource(R.drawable.balance_transaction_highlight)
            }
            field = value
        }

    var isSingleOverallBottom = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_ride_background)
                highlighter.setBackgroundResource(R.drawable.balance_transaction_highlight_bottom)
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
                topWhiteSeparator.visibility = VISIBLE
                // The cast needs the highlighter's parent to be a ConstraintLayout. A 1dp bottom
                // margin on the highlighter, converted to pixels for the device density, takes
                // effect only for this single, overall-bottom row.
                highlighter.layoutParams.let {
                    (it as ConstraintLayout.LayoutParams).bottomMargin = ViewUtils.dpToPx(itemView.resources, 1f)
                }
            } else {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_middle_ride_background)
                highlighter.setBackgroundResource(R.drawable.balance_transaction_highlight)
                // Puts the margin back to 0 so a recycled row does not keep the 1dp gap.
                highlighter.layoutParams.let { (it as ConstraintLayout.LayoutParams).bottomMargin = 0 }
            }
            field = value
        }

    /**
     * On false, separator and shadow are left as other flags set them, while the two white
     * separators still swap.
     */
    var isParentTop = false
        set(value) {
            if (value) {
                separator.visibility = VISIBLE
                shadow.visibility = INVISIBLE
            }
            topWhiteSeparator.visibility = if (value) VISIBLE else INVISIBLE
            bottomWhiteSeparator.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    var isParentBottom = false
        set(value) {
            if (value) {
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
            }
            topWhiteSeparator.visibility = if (value) INVISIBLE else VISIBLE
            bottomWhiteSeparator.visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    /**
     * False shows the shadow, so setting isMiddle = false is not a neutral reset.
     */
    var isMiddle = false
        set(value) {
            separator.visibility = if (value) VISIBLE else INVISIBLE
            shadow.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    var isSingle = false
        set(value) {
            if (value) {
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
            }
            topWhiteSeparator.visibility = if (value) VISIBLE else INVISIBLE
            bottomWhiteSeparator.visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    /**
     * Order matters because later setters overwrite earlier ones. Traced through: shadow ends
     * VISIBLE (from isMiddle = false), separator INVISIBLE, both white separators INVISIBLE (from
     * isSingle = false), with the middle row and highlighter backgrounds.
     */
    fun resetPosition() {
        isBottom = false
        isOverallBottom = false
        isParentBottom = false
        isSingleBottom = false
        isMiddle = false
        isSingle = false
    }

    private var data: BalanceTransaction? = null

    /**
     * Items that are not BalanceTransaction are ignored: the views and data keep their previous
     * state.
     */
    override fun bind(dataItem: BalanceDetailsItem) {
        (dataItem as? BalanceTransaction)?.let { transaction ->
            val isPositive = transaction.type == BalanceTransaction.Type.POSITIVE

            // Row styling follows transaction.type, while the primary amount's selected state
            // follows primaryAmountType on its own. So a positive row can show a non-positive
            // primary amount.
            highlighter.isSelected = isPositive
            topWhiteSeparator.isSelected = isPositive
            bottomWhiteSeparator.isSelected = isPositive
            secondaryAmount.isSelected = isPositive

            description.text = transaction.description

            primaryAmount.text = transaction.primaryAmount
            primaryAmount.isSelected = transaction.primaryAmountType == BalanceTransaction.Type.POSITIVE

            // GONE also frees the arrow's space in the layout, unlike INVISIBLE.
            arrow.visibility = if (transaction.withDetails) VISIBLE else GONE
            // A transaction without details cannot be tapped, so onTransactionClicked fires only
            // for rows that show the arrow.
            container.isEnabled = transaction.withDetails
            container.isClickable = transaction.withDetails

            // A null secondary amount hides the view; its old text is left in place but is not
            // shown.
            transaction.secondaryAmount?.let {
                secondaryAmount.text = it
                secondaryAmount.visibility = VISIBLE
            } ?: run {
                secondaryAmount.visibility = GONE
            }

            // data is assigned only after the views are updated, and the click listener reads it
            // from here.
            data = transaction
        }
    }
}
