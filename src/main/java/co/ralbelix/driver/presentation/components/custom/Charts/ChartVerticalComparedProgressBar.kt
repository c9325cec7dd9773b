/*
 * A pair of vertical progress bars, primary and secondary, shown side by side in one bar slot of a
 * chart. Setting `earningsBarData` converts its two fractions into bar percentages, and the
 * secondary percentage also rewires the primary bar's constraints and its drawable. Clicks on each
 * inner bar are forwarded to an optional listener interface and to an optional lambda, in that
 * order. Most of the other properties here have no backing field and read or write the inner bars
 * directly.
 */
package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBar
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview

/**
 * Description : Main part of charts
 */
class ChartVerticalComparedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The primary callback receives the `EarningsOverview` tied to the bar, while the secondary
     * callback receives only the bar's current percentage.
     */
    interface BarClickListener {
        fun onPrimaryBarClicked(bar: ChartVerticalProgressBar, data: EarningsOverview)
        fun onSecondaryBarClicked(bar: ChartVerticalProgressBar, value: Float)
    }
    /**
     * Used as the source and target for the ConstraintSet clone and apply in the secondary setter.
     */
    private val mainContainer = this@ChartVerticalComparedProgressBar
    val primaryBar: ChartVerticalProgressBar by bind(R.id.primaryBar)
    val secondaryBar: ChartVerticalProgressBar by bind(R.id.secondaryBar)
    var barClickListener: BarClickListener? = null
    /**
     * A null value sets both percentages to 0, which still runs the secondary setter and switches
     * the primary bar to its single, full-slot layout.
     */
    var earningsBarData: EarningsBar? = null
    set(value) {
        field = value
        primaryProgressPercentageValue = value?.primaryFraction?.toFloat() ?: 0.0f
        secondaryProgressPercentageValue = value?.secondaryFraction?.toFloat() ?: 0.0f
    }
    /**
     * These fire after `barClickListener` for the same click, so both can be set at once.
     */
    var onPrimaryBarClicked: ((view: ChartVerticalProgressBar, earningsOverview: EarningsOverview) -> Unit)? = null
    var onSecondaryBarClicked: ((view: ChartVerticalProgressBar, progress: Float) -> Unit)? = null

    /**
     * Exposes the primary inner bar's fill view, not the whole compared bar.
     */
    val focalPoint
        get() = primaryBar.bar

    init {
        initViews()
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartVerticalComparedProgressBar)
            // primary
            typedArray.getFloat(R.styleable.ChartVerticalComparedProgressBar_primaryPercentage, 0.0f).let { primaryProgressPercentageValue = it }
             // secondary
            typedArray.getFloat(R.styleable.ChartVerticalComparedProgressBar_secondaryPercentage, 0f).let { secondaryProgressPercentageValue = it }
            // The drawables are read after the percentages. This lets an XML primaryDrawable
            // replace the drawable the secondary setter just chose.
            typedArray.getDrawable(R.styleable.ChartVerticalComparedProgressBar_primaryDrawable)?.let { primaryBackgroundDrawable = it }
            typedArray.getDrawable(R.styleable.ChartVerticalComparedProgressBar_secondaryDrawable)?.let { secondaryBackgroundDrawable = it }
            typedArray.recycle()
        }
    }

    /**
     * The primary click forwards only while `earningsBarData` is non-null, and it passes
     * `data.primary` in place of the clicked view and percentage that the inner bar reports.
     */
    private fun initViews() {
        inflate(context, R.layout.chart_vertical_compared_progress_bar, this)
        primaryBar.apply {
            onProgressClicked = { _ , _ ->
                earningsBarData?.let { data ->
                    barClickListener?.onPrimaryBarClicked(this, data.primary)
                    this@ChartVerticalComparedProgressBar.onPrimaryBarClicked?.invoke(
                        this,
                        data.primary
                    )
                }
            }
        }
        secondaryBar.onProgressClicked = { _, percentage ->
            barClickListener?.onSecondaryBarClicked(secondaryBar, percentage)
            onSecondaryBarClicked?.invoke(secondaryBar, percentage)
        }
    }

    var primaryProgressPercentageValue: Float
        get() = primaryBar.progressPercentageValue
        set(value) {
            primaryBar.progressPercentageValue = value
        }
    var secondaryProgressPercentageValue: Float
        get() = secondaryBar.progressPercentageValue
        set(value) {
            secondaryBar.progressPercentageValue = value
            // The set is cloned from the current layout so that only the primary bar's horizontal
            // anchors change and all other constraints are kept.
            val constraintSet = ConstraintSet()
            constraintSet.clone(mainContainer)
            // With no secondary value, the primary bar spans guideline3 to guideline4 and uses the
            // single-bar drawable. Otherwise it spans from the parent's left edge to guideline2
            // next to the secondary bar. Either branch overwrites any primary drawable set
            // earlier.
            if (value == 0f) {
                constraintSet.connect(R.id.primaryBar, ConstraintSet.LEFT, R.id.guideline3, ConstraintSet.LEFT, 0)
                constraintSet.connect(R.id.primaryBar, ConstraintSet.RIGHT, R.id.guideline4, ConstraintSet.RIGHT, 0)
                ContextCompat.getDrawable(context, R.drawable.chart_bar_primary_single)
                    ?.let { primaryBackgroundDrawable = it }
            } else {
                constraintSet.connect(R.id.primaryBar, ConstraintSet.RIGHT, R.id.guideline2, ConstraintSet.RIGHT, 0)
                constraintSet.connect(R.id.primaryBar, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                ContextCompat.getDrawable(context, R.drawable.chart_bar_primary)?.let { primaryBackgroundDrawable = it }
            }
            constraintSet.applyTo(mainContainer)
        }
    var primaryBackgroundDrawable: Drawable?
        get() = primaryBar.drawable
        set(value) {
            primaryBar.drawable = value
        }
    var secondaryBackgroundDrawable: Drawable?
        get() = secondaryBar.drawable
        set(value) {
            secondaryBar.drawable = value
        }
    /**
     * The content description properties read and write the inner bar views' own content
     * descriptions.
     */
    var primaryContentDescription: CharSequence?
        get() = primaryBar.progressContentDescription
        set(value) {
            primaryBar.progressContentDescription = value
        }
    var secondaryContentDescription: CharSequence?
        get() = secondaryBar.progressContentDescription
        set(value) {
            secondaryBar.progressContentDescription = value
        }

}
