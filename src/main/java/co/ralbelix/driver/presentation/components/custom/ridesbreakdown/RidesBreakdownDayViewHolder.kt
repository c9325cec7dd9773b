/*
 * Shows a day heading row in the rides breakdown list: setting data writes the day and date into
 * one text view, and isTop toggles a shadow view.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay

class RidesBreakdownDayViewHolder(parent: ViewGroup) :
    RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_day_view) {

    private val day: TaxibeatTextView by bind(R.id.dayView_dayText)

    private val shadow: View by bind(R.id.dayView_shadowView)

    /**
     * Has no backing field, so it reads the shadow's visibility; false uses INVISIBLE, which keeps
     * the shadow's layout space.
     */
    var isTop: Boolean
        get() = shadow.visibility == VISIBLE
        set(value) {
            shadow.visibility = if (value) VISIBLE else INVISIBLE
        }

    var data: RidesBreakdownDay? = null
        set(value) {
            // A null value leaves the old text on screen but still clears the stored field.
            value?.also {
                // Joins the two with one space, e.g. day "A" and date "B" give "A B".
                day.text = "${it.day} ${it.date}"
            }

            field = value
        }

}
