/*
 * Draws an empty-day row whose look depends only on position flags set from outside. isBottom,
 * isMiddle, isSingle and isOverallBottom each change the shadow and separator visibility as soon
 * as they are set, so the flag set last decides what shows. isOverallBottom also swaps the row
 * background. bind ignores its data.
 */
package co.ralbelix.driver.presentation.components.custom.balancedetails

import android.view.View
import android.view.ViewGroup
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter

class BalanceDetailsEmptyDayViewHolder(parent: ViewGroup) :
    BalanceDetailsAdapter.ViewHolder(parent, R.layout.viewholder_balancedetails_emptyday) {

    private val shadow by ContextUtils.bind<View>(this, R.id.viewholder_balancedetailsemptyday_shadow)
    private val separator by ContextUtils.bind<View>(this, R.id.viewholder_balancedetailsemptyday_separator)

    var isBottom: Boolean = false
        set(value) {
            shadow.visibility = if (value) View.VISIBLE else View.INVISIBLE
            separator.visibility = if (value) View.INVISIBLE else View.VISIBLE
            field = value
        }

    var isMiddle: Boolean = false
        set(value) {
            // False here shows the shadow and hides the separator, which is the opposite of what
            // isBottom = false does.
            shadow.visibility = if (value) View.INVISIBLE else View.VISIBLE
            separator.visibility = if (value) View.VISIBLE else View.INVISIBLE
            field = value
        }

    // Only a true value is applied and stored
    var isSingle: Boolean = false
        set(value) {
            if (value) {
                shadow.visibility = View.INVISIBLE
                separator.visibility = View.INVISIBLE
                // A false value never reaches this line, so once true is stored it stays true.
                field = value
            }
        }

    var isOverallBottom: Boolean = false
        set(value) {
            if (value) {
                // When true, this flag hides both views whatever earlier flags set. When false, it
                // only restores the middle background and leaves the views as they were.
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_ride_background)
                shadow.visibility = View.INVISIBLE
                separator.visibility = View.INVISIBLE
            } else {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_middle_ride_background)
            }
            field = value
        }

    /**
     * Because isMiddle = false runs after isBottom = false, the result is a visible shadow, a
     * hidden separator and the middle background. isSingle = false changes nothing and keeps its
     * stored value.
     */
    fun resetPosition() {
        isBottom = false
        isOverallBottom = false
        isMiddle = false
        isSingle = false
    }

    override fun bind(dataItem: BalanceDetailsItem) {

    }

    class Data: BalanceDetailsItem {
        override val viewType = VIEW_TYPE
    }

    companion object {
        const val VIEW_TYPE = 41

    }
}
