package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.chart.AxisLabel
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsAxis

/**
 * Chart frame: subclasses draw into [container]; below it one label per x-axis entry, each taking
 * an equal share of the width, and across it one guide line per y-axis entry, spread evenly from
 * the bottom (first entry) to the top (last entry).
 */
open class ChartAxis @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, styleAttribute: Int = 0
) : LinearLayout(context, attributeSet, styleAttribute) {

    val container = FrameLayout(context)
    private val xAxis = LinearLayout(context)
    private var yLabels: Array<AxisLabel> = emptyArray()

    private val linePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.navy10)
        strokeWidth = resources.displayMetrics.density
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.navy50)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        xAxis.orientation = HORIZONTAL
        addView(xAxis, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setEarningsAxisData(axis: EarningsAxis?) {
        xAxis.removeAllViews()
        axis?.x?.forEach { label ->
            val text = TaxibeatTextView(context).apply {
                text = label.text
                gravity = Gravity.CENTER
                // A gap on each side keeps neighbouring labels apart, as a week's span fills its share.
                val gap = (2 * resources.displayMetrics.density).toInt()
                setPadding(gap, 0, gap, 0)
                isEnabled = label.enabled
                setTextColor(ContextCompat.getColor(context, if (label.focused) R.color.navy100 else R.color.navy50))
            }
            xAxis.addView(text, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        yLabels = axis?.y ?: emptyArray()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val steps = yLabels.size - 1
        yLabels.forEachIndexed { index, label ->
            val fraction = if (steps > 0) index.toFloat() / steps else 0f
            val y = container.bottom - fraction * (container.height - labelPaint.textSize)
            canvas.drawLine(container.left.toFloat(), y, container.right.toFloat(), y, linePaint)
            canvas.drawText(label.text, container.left.toFloat(), y - linePaint.strokeWidth, labelPaint)
        }
    }
}
