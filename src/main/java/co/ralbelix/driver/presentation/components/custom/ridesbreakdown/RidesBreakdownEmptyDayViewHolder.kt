/*
 * Draws a placeholder row for a day with no rides, styled by where it sits in a group. Four
 * position flags each rewrite a shadow view, a separator view or the row background, and they
 * overwrite one another, so the flag set last decides the look. resetPosition sets all four to
 * false in a fixed order. The nested Data type gives such rows their own item type in the list.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownItem

class RidesBreakdownEmptyDayViewHolder(parent: ViewGroup) :
    RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_empty_day_view) {

    private val shadow: View by bind(R.id.emptyDayView_shadowView)

    private val separator: View by bind(R.id.emptyDayView_separatorView)

    /**
     * The false initializer writes the field without running the setter, so the views start as the
     * layout defines them.
     */
    var isBottom: Boolean = false
        set(value) {
            // Shadow and separator are always opposite here: a bottom row shows its shadow and
            // hides its separator.
            shadow.visibility = if (value) VISIBLE else INVISIBLE
            separator.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    var isOverallBottom: Boolean = false
        set(value) {
            // Only true touches the shadow and separator; false just swaps the background and
            // keeps whatever the other setters left.
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_ride_background)
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
            } else {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_middle_ride_background)
            }

            field = value
        }

    var isMiddle: Boolean = false
        set(value) {
            // Mirrors isBottom: a middle row shows its separator and hides its shadow.
            separator.visibility = if (value) VISIBLE else INVISIBLE
            shadow.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    // Only a true value is applied and stored
    var isSingle: Boolean = false
        set(value) {
            if (value) {
                separator.visibility = INVISIBLE
                shadow.visibility = INVISIBLE
                field = value
            }
        }

    /**
     * Has no fields; it only marks empty-day rows as a distinct RidesBreakdownItem.
     */
    class Data : RidesBreakdownItem()

    /**
     * Ends with the middle background, separator hidden and shadow shown, because isMiddle = false
     * runs after isBottom = false and overrides both views.
     */
    fun resetPosition() {
        isBottom = false
        isOverallBottom = false
        isMiddle = false
        isSingle = false
    }

}
