package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek

class RidesBreakdownWeekViewHolder(parent: ViewGroup) : RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_week_view) {

    private val container by bind<ConstraintLayout>(R.id.weekView_containerLayout)
    private val span by bind<TaxibeatTextView>(R.id.weekView_spanText)
    private val sum by bind<TaxibeatTextView>(R.id.weekView_sumText)
    private val expand by bind<TaxibeatTextView>(R.id.weekView_expandText)
    private val spinner by bind<RotateLoading>(R.id.weekView_spinnerLoader)
    private val separator by bind<View>(R.id.weekView_separatorView)

    var data: RidesBreakdownWeek? = null
        set(value) {
            // A null week leaves the previous texts on screen; only the stored value is cleared.
            if (value != null) {
                span.text = "${itemView.context.getString(R.string.statsBalanceWeekKey)} ${value.span}"
                sum.text = "${value.sum} ${itemView.context.getString(R.string.statsBalanceRidesKey)}"
            }
            field = value
        }

    /**
     * Triggered when the user clicks on the item while it is not loading,
     * with the week and its current expanded state.
     */
    var onWeekClicked: ((RidesBreakdownWeek, expanded: Boolean) -> Unit)? = null

    init {
        // One listener serves both the row and the expand button, so either one reports the same
        // week and expanded state.
        val listener = View.OnClickListener {
            // Only if it is not loading, trigger the listener on click.
            if (isLoading.not()) data?.let { onWeekClicked?.invoke(it, isExpanded) }
        }
        // Register for clicks on both main container and expand button.
        container.setOnClickListener(listener)
        expand.setOnClickListener(listener)
    }

    /**
     * This indicates whether this item is expanded or not.
     */
    var isExpanded = false
        set(value) {
            itemView.isSelected = value
            expand.apply {
                isSelected = value
                // Icon font glyphs for the expanded / collapsed states.
                text = if (value) "M" else "g"
            }
            // Expanding or collapsing always ends a pending load, which brings the expand button
            // back and stops the spinner.
            isLoading = false
            // Reads isSingle and isBottom as they are now, so the separator is right only if the
            // position flags are set before isExpanded. Collapsing a single or bottom item keeps
            // its separator hidden.
            separator.visibility = if (value || isSingle || isBottom) {
                View.INVISIBLE
            } else View.VISIBLE
            field = value
        }

    /**
     * This indicates whether the loading of this item's first child is in progress or not.
     * While is in progress, the expand button must not be clickable so the user can not
     * trigger more than one fetch.
     */
    var isLoading: Boolean = false
        set(value) {
            if (value) {
                // The spinner takes the expand button's place, so the button cannot be clicked
                // while loading and no second fetch can start.
                expand.visibility = View.INVISIBLE
                spinner.apply {
                    start()
                    visibility = View.VISIBLE
                }
            } else {
                expand.visibility = View.VISIBLE
                spinner.apply {
                    stop()
                    visibility = View.INVISIBLE
                }
            }
            field = value
        }

    /**
     * The last position flag set to true decides the background.
     */
    var isTop: Boolean = false
        set(value) {
            if (value) itemView.setBackgroundResource(R.drawable.rides_breakdown_top_week_background)
            field = value
        }

    var isBottom: Boolean = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_bottom_week_background)
                // The separator is hidden here as well as in isExpanded, so a bottom row shows
                // none even before it is expanded.
                separator.visibility = View.INVISIBLE
            }
            field = value
        }

    var isMiddle: Boolean = false
        set(value) {
            if (value) itemView.setBackgroundResource(R.drawable.rides_breakdown_generic_middle_background)
            field = value
        }

    var isSingle: Boolean = false
        set(value) {
            if (value) {
                itemView.setBackgroundResource(R.drawable.rides_breakdown_single_week_background)
                separator.visibility = View.INVISIBLE
            }
            field = value
        }

    /**
     * Clearing the flags never restores a background or the separator, because the setters act
     * only on true. The caller must set the new position flag afterwards.
     */
    fun resetPosition() {
        isTop = false
        isBottom = false
        isMiddle = false
        isSingle = false
    }
}
