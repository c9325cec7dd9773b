/*
 * Draws a row of equal-width vertical compared bars inside the container inherited from ChartAxis,
 * with one bar for each entry of the assigned earnings chart. Setting earningsChartData passes its
 * axis to the base class and rebuilds all bars. Each bar's clicks are forwarded to both the
 * listener interface and the lambda properties, together with the bar and its index.
 */
package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview

open class VerticalBarsChart @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, styleAttribute: Int = 0) : ChartAxis(context, attributeSet, styleAttribute) {

    interface VerticalBarClickListener {
        fun onPrimaryBarClicked(clickedBarParent: ChartVerticalComparedProgressBar, barIndex: Int, clickedBar: ChartVerticalProgressBar, earningsOverview: EarningsOverview)
        fun onSecondaryBarClicked(clickedBarParent: ChartVerticalComparedProgressBar, barIndex: Int, clickedBar: ChartVerticalProgressBar, value: Float)
    }

    /**
     * Assigned by setUpBarsContainer, which runs from init before any update, so update can rely
     * on it being set.
     */
    lateinit var barsContainer: LinearLayout

    var earningsChartData: EarningsChart? = null
        set(value) {
            // The field is stored before update runs because update reads earningsChartData back.
            // A null value passes a null axis and leaves no bars.
            field = value
            setEarningsAxisData(value?.axis)
            update()
        }

    var verticalBarClickListener: VerticalBarClickListener? = null

    /**
     * The listener and these lambdas may be set together; a click calls the listener first, then
     * the lambda.
     */
    var onPrimaryBarClicked: ((clickedBarParent: ChartVerticalComparedProgressBar, barIndex: Int, clickedBar: ChartVerticalProgressBar, earningsOverview: EarningsOverview) -> Unit)? = null
    var onSecondaryBarClicked: ((clickedBarParent: ChartVerticalComparedProgressBar, barIndex: Int, clickedBar: ChartVerticalProgressBar, value: Float) -> Unit)? = null

    init {
        initViews()
    }

    protected fun initViews() {
        setUpBarsContainer()

        update()
    }

    private fun setUpBarsContainer() {
        // Clearing the container means a second call to initViews still leaves exactly one bars
        // row.
        container.removeAllViews()
        barsContainer = LinearLayout(context)
        barsContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        barsContainer.orientation = LinearLayout.HORIZONTAL
        container.addView(barsContainer)
    }

    private fun update() {
        // Removing old bars first stops repeated data assignments from stacking duplicate bars.
        barsContainer.removeAllViews()
        earningsChartData?.let { showData(it) }
    }

    protected open fun showData(data: EarningsChart) {
        data.bars.forEachIndexed { index, barData ->
            val bar = ChartVerticalComparedProgressBar(context)

            bar.primaryContentDescription = barData.primaryLabel

            // Zero width with weight 1 splits the row evenly; for example, four bars each take a
            // quarter of the width.
            bar.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
            val verticalMargin = bar.resources.getDimension(R.dimen.earnings_chart_vertical_margin).toInt()
            // The dimension is applied as left and right padding, which separates neighbouring
            // bars.
            bar.setPadding(verticalMargin, 0, verticalMargin, 0)

            bar.primaryBackgroundDrawable = ContextCompat.getDrawable(bar.context, R.drawable.chart_bar_primary)
            bar.secondaryBackgroundDrawable = ContextCompat.getDrawable(bar.context, R.drawable.chart_bar_secondary)

            bar.earningsBarData = barData

            // Each iteration captures its own index, so callbacks report the bar's position in
            // data.bars.
            bar.onPrimaryBarClicked = { clickedBar: ChartVerticalProgressBar, earningsOverview: EarningsOverview ->
                verticalBarClickListener?.onPrimaryBarClicked(bar, index, clickedBar, earningsOverview)
                onPrimaryBarClicked?.invoke(bar, index, clickedBar, earningsOverview)
            }
            bar.onSecondaryBarClicked = { clickedBar: ChartVerticalProgressBar, value: Float ->
                verticalBarClickListener?.onSecondaryBarClicked(bar, index, clickedBar, value)
                onSecondaryBarClicked?.invoke(bar, index, clickedBar, value)
            }

            barsContainer.addView(bar)
        }
    }

}
