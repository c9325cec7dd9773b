/*
 * Shows one ride's time, pickup and amount in the breakdown list and reports taps on it. Setting
 * data fills the three text views, and a tap on the container hands the current data to
 * onRideClicked. The position flags each rewrite the shadow, separator or background and overwrite
 * one another, so the flag set last decides the look; resetPosition sets all four to false in a
 * fixed order.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownRide

class RidesBreakdownRideViewHolder(parent: ViewGroup) :
    RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_ride_view) {

    private val container: ConstraintLayout by bind(R.id.rideView_containerLayout)

    private val time: TaxibeatTextView by bind(R.id.rideView_timeText)

    private val pickup: TaxibeatTextView by bind(R.id.rideView_pickupText)

    private val amount: TaxibeatTextView by bind(R.id.rideView_amountText)

    private val shadow: View by bind(R.id.rideView_shadowView)

    private val separator: View by bind(R.id.rideView_separatorView)

    /**
     * The listener is set once at creation but reads data and onRideClicked at tap time, so both
     * can be set or replaced later; no tap is reported while either is null.
     */
    init {
        container.setOnClickListener {
            data?.also { onRideClicked?.invoke(it) }
        }
    }

    /**
     * The false initializers write the fields without running the setters, so the views start as
     * the layout defines them. A bottom row shows its shadow and hides its separator.
     */
    var isBottom: Boolean = false
        set(value) {
            shadow.visibility = if (value) VISIBLE else INVISIBLE
            separator.visibility = if (value) INVISIBLE else VISIBLE
            field = value
        }

    var isOverallBottom: Boolean = false
        set(value) {
            // Only true touches the shadow and separator; false just swaps the background and
            // keeps the views as earlier setters left them.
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


    var data: RidesBreakdownRide? = null
        set(value) {
            // A null value keeps the old texts on screen but clears the field, so taps stop
            // reaching onRideClicked.
            value?.also {
                time.text = it.time
                pickup.text = it.pickup
                amount.text = it.amount
            }

            field = value
        }

    var onRideClicked: ((RidesBreakdownRide) -> Unit)? = null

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
