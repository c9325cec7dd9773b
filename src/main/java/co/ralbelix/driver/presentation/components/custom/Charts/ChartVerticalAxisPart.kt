/*
 * A thin vertical chart axis segment made of a point view stacked above a line view, both tinted
 * with one shared color. The layout must be inflated before either setter runs, because both
 * setters write straight to the bound child views. When no attributes are given, neither setter
 * runs, so the children keep their inflated layout and background.
 */
package co.ralbelix.driver.presentation.components.custom.Charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.utils.dpToPx
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.utils.bind

/**
 * Description : Vertical Axis part of charts
 */
class ChartVerticalAxisPart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    val point: View by bind(R.id.point)
    val line: View by bind(R.id.line)

    /**
     * Set the size of the point separator to change the width of the point view
     */
    var pointSize: Int = 1
        set(value) {
            field = value
            // The value held in `height` becomes the layout width, and the fixed 1dp becomes the
            // height. For example, pointSize 8 px gives a point 8px wide and 1dp tall, and 0 falls
            // back to a 1dp square.
            val width = context.resources.dpToPx(1f)
            val height = if (value == 0) context.resources.dpToPx(1f) else value
            point.layoutParams = LinearLayout.LayoutParams(height, width)
        }

    /**
     * The color of the the point and line view
     */
    var color: Int = ContextCompat.getColor(context, R.color.navy10)
        set(value) {
            field = value
            point.setBackgroundColor(value)
            line.setBackgroundColor(value)
        }

    /**
     * Views are inflated before the attributes are read, so the setters below can reach the point
     * and line views.
     */
    init {
        initViews()
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartVerticalAxisPart)
            // The size is read in pixels, with a 1px default, and not in dp.
            pointSize = typedArray.getDimensionPixelSize(R.styleable.ChartVerticalAxisPart_pointSize, 1)
            color = typedArray.getColor(R.styleable.ChartVerticalAxisPart_axisColor, ContextCompat.getColor(context, R.color.navy10))
            typedArray.recycle()
        }
    }

    private fun initViews() {
        inflate(context, R.layout.chart_vertical_axis_part, this)
        orientation = VERTICAL
    }
}
