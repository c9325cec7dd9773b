/*
 * Adds one tooltip bubble to the vertical bar chart, shown over a chosen bar. Showing a tooltip
 * removes the previous one, builds a new one from that bar's primary breakdown and adds it to the
 * container. Once the bar's focal point is measured, it positions the tooltip there and fades it
 * in. Bubble clicks and primary bar clicks go first to the listener interface, then to the
 * matching lambda. currentTooltipIndex, set when a tooltip is shown, lets bar clicks report
 * whether the tooltip sits over the clicked bar.
 */
package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation

import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview
import co.ralbelix.driver.presentation.components.custom.BeatGraphTooltip

class VerticalBarsAndTooltipChart @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, styleAttribute: Int = 0
) : VerticalBarsChart(context, attributeSet, styleAttribute) {

    /**
     * Runs on bubble clicks after the listener, with the tooltip, its bar index and that bar's
     * primary data.
     */
    var onTooltipClicked:  ((
                                    BeatGraphTooltip,
                                    Int,
                                    EarningsOverview
                                ) -> Unit)? = null


    /**
     * Runs on each primary bar click after the listener; the Boolean is true when the tooltip is
     * over the clicked index.
     */
    var onTooltipPrimaryBarClicked:  ((
                                              Boolean,
                                              ChartVerticalComparedProgressBar,
                                              Int,
                                              ChartVerticalProgressBar,
                                              EarningsOverview
                                          ) -> Unit)? = null

    interface VerticalBarAndTooltipClickListener {
        fun onTooltipClicked(tooltip: BeatGraphTooltip, index: Int, data: EarningsOverview)
        fun onTooltipPrimaryBarClicked(
            hasTooltip: Boolean,
            compared: ChartVerticalComparedProgressBar,
            index: Int,
            bar: ChartVerticalProgressBar,
            data: EarningsOverview
        )
    }

    var verticalBarAndTooltipClickListener: VerticalBarAndTooltipClickListener? =
        null

    /**
     * Holds at most one tooltip, replaced on each showTooltip call.
     */
    private var tooltip: BeatGraphTooltip? = null


    /**
     * Kept so tooltips created later receive it too, not only the current one.
     */
    var tooltipContentDescription: CharSequence? = null
        set(value) {
            field = value
            tooltip?.bubbleContentDescription = value
        }

    /**
     * Null until a tooltip has been shown.
     */
    private var currentTooltipIndex: Int? = null

    init {
        // Takes over the base class bar click callback, so assigning onPrimaryBarClicked elsewhere
        // would replace both tooltip callbacks.
        this.onPrimaryBarClicked = { bar, index, primary, data ->
            // true when the tooltip is currently shown over the clicked bar
            val hasThoTooltip = currentTooltipIndex?.equals(index) == true
            verticalBarAndTooltipClickListener?.onTooltipPrimaryBarClicked(
                hasThoTooltip,
                bar,
                index,
                primary,
                data
            )
            onTooltipPrimaryBarClicked?.invoke(
                hasThoTooltip,
                bar,
                index,
                primary,
                data
            )
        }
    }

    // Index of the last focused x-axis entry, or -1 if there is none
    fun getFocusedIndex(): Int {
        val data = earningsChartData ?: return -1
        // Scans from the end, so with focused entries at 1 and 3 the result is 3.
        for (i in data.axis.x.size-1 downTo 0) {
            if (data.axis.x[i].focused) {
                return i
            }
        }
        return -1;
    }

    fun showTooltipOverPrimary(index: Int) {
        // Does nothing while no chart data is set.
        earningsChartData?.let {
            showTooltip(it, index)
        }
    }

    fun showTooltipOverFocusedPrimary() {
        val focusedIndex = getFocusedIndex()
        // Skips the -1 "none" result, which would be an invalid bars index.
        if(focusedIndex >= 0) {
            showTooltipOverPrimary(focusedIndex)
        }
    }

    private fun showTooltip(data: EarningsChart, forIndex: Int) {
        // Removing the old tooltip first keeps a single tooltip in the container.
        tooltip?.removeSelf()
        tooltip = null


        // An index outside data.bars throws here.
        val earningsItem = data.bars[forIndex]

        tooltip = BeatGraphTooltip(context).also {

            val breakdown = earningsItem.primary.breakdown
            it.bubbleContentDescription = tooltipContentDescription
            it.primaryText = breakdown.totalAmount
            // Growth is shown in parentheses only when toPreviousGrowth is not ZERO.
            it.secondaryText = if (breakdown.toPreviousGrowth != DriverEarnings.Comparable.ZERO) {
                "(${breakdown.growth})"
            } else {
                null
            }
            // The icon glyph is set only for a positive breakdown value.
            it.iconfont = if (breakdown.value > 0) "n" else null

            // Added hidden at the initial layout params; positioning happens later in the measure
            // callback.
            it.visibility = View.INVISIBLE
            it.onBubbleClicked = {
                verticalBarAndTooltipClickListener?.onTooltipClicked(
                    it,
                    forIndex,
                    earningsItem.primary
                )
                onTooltipClicked?.invoke(
                    it,
                    forIndex,
                    earningsItem.primary
                )
            }
        }



        container.addView(tooltip, BeatGraphTooltip.initialLayoutParams())

        (barsContainer.getChildAt(forIndex) as? ChartVerticalComparedProgressBar)?.focalPoint?.let { view ->

            ViewUtils.onViewMeasureListener(view) {
                // Positions the tooltip over the measured focal point view, then fades it in.
                tooltip?.also { tooltip -> tooltip.showOver(it)
                    // A 300 ms fade from transparent to opaque; fillAfter keeps the final opaque
                    // state.
                    AlphaAnimation(0.0f, 1.0f).apply {
                        this.duration = 300
                        this.interpolator = AccelerateDecelerateInterpolator()
                        this.fillAfter = true
                        tooltip.startAnimation(this)
                    }
                }
            }
        }

        // Recorded so that a click on this bar index reports the tooltip as shown.
        currentTooltipIndex = forIndex
    }

}
