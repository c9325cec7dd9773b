/*
 * A vertical progress bar built from two stacked children, an empty gap above a filled bar, sized
 * by layout weights out of 100. Setting the percentage resizes both children, and clicking the
 * filled bar reports the current percentage through an optional listener interface and then an
 * optional lambda. Property initial values do not run their setters, so the default drawable is
 * stored but not applied to the bar until it is assigned again.
 */
package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

class ChartVerticalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    interface ProgressClickListener {
        fun onProgressClicked(progress: View, value: Float)
    }
    private val gap: View by bind(R.id.gap)
    val bar: View by bind(R.id.bar)
    var progressClickListener: ProgressClickListener? = null
    var onProgressClicked: ((progress: View, percentage: Float) -> Unit)? = null

    /**
     * With a weightSum of 100, weights act as percentages. For example, 30 gives the gap 70 and
     * the bar 30, so the bar fills the bottom 30% of the height. The input is not clamped to
     * 0–100.
     */
    var progressPercentageValue: Float = 0f
        set(value) {
            val gapWeight = 100 - value
            val barWeight = 100 - gapWeight
            gap.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                weight = gapWeight
            }
            bar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                weight = barWeight
            }

            // The stored value is `100 - (100 - value)`, which equals the input up to float
            // rounding.
            field = barWeight
        }

    var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.chart_bar_primary)
        set(value) {
            field = value
            value?.let { bar.background = it }
        }

    init {
        initViews()
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartVerticalProgressBar)
            typedArray.getDrawable(R.styleable.ChartVerticalProgressBar_barDrawable)?.let { drawable = it }
            progressPercentageValue = typedArray.getFloat(R.styleable.ChartVerticalProgressBar_progressPercentage, 0.0f)
            typedArray.recycle()
        }
    }

    private fun initViews() {
        inflate(context, R.layout.chart_vertical_progress_bar, this)
        orientation = VERTICAL
        weightSum = 100f
        // Inside this lambda, `this` is the whole ChartVerticalProgressBar, not the clicked `bar`
        // child, so callers receive the outer view.
        bar.setOnClickListener {
            progressClickListener?.onProgressClicked(this, progressPercentageValue)
            onProgressClicked?.invoke(this, progressPercentageValue)
        }
    }

    var progressContentDescription: CharSequence?
        get() {
            // An empty description is reported as null, so callers only need to check for null.
            return if (!bar.contentDescription.isNullOrEmpty())
                bar.contentDescription
            else null
        }
        set(value) {
            bar.contentDescription = value
        }
}
