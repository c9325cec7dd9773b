/*
 * Shows a loading row whose spinner runs only after start is called. isOverallBottom picks the
 * container background and hides the bottom shadow on the last row.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

class RidesBreakdownSkeletonViewHolder(parent: ViewGroup) :
    RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_skeleton_view) {

    private val container: ConstraintLayout by bind(R.id.skeletonView_containerLayout)

    private val spin: RotateLoading by bind(R.id.skeletonView_spinLoader)

    private val bottomShadow: View by bind(R.id.skeletonView_bottomShadowView)

    var isOverallBottom: Boolean = false
        set(value) {
            // The background goes on the container rather than itemView; true selects the bottom
            // background and false the middle one.
            container.setBackgroundResource(
                if (!value) R.drawable.rides_breakdown_middle_ride_background
                else R.drawable.rides_breakdown_bottom_ride_background
            )

            // The bottom shadow shows on every row except the overall bottom one.
            bottomShadow.visibility = if (value) INVISIBLE else VISIBLE

            field = value
        }

    /**
     * Only starts the spinner; nothing in this class stops it.
     */
    fun start() {
        spin.start()
    }

}
