/*
 * Calendar cell that inflates a vertical layout holding a day label and a date label, and fills
 * both from XML attributes when there are any. When the cell is created in code, as the calendar
 * indicator does, attrs is null and the caller sets the labels afterwards. setBoldDayLabel then
 * switches the date label's font to mark the selected cell.
 */
package co.ralbelix.driver.presentation.components.custom.views.incentives.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils

import gr.androiddev.taxi.R

/**
 * [IncentivesCalendarItem] represents an individual calendar item with one date and one day. It inflates the
 * [co.ralbelix.driver.R.layout.incentives_calendar_item_view] and binds two [TaxibeatTextView] for date and day
 */
class IncentivesCalendarItem : LinearLayout {

    private val calendarItemDate: TaxibeatTextView by ContextUtils.bind(this, R.id.calendar_item_date)
    private val calendarItemDay: TaxibeatTextView by ContextUtils.bind(this, R.id.calendar_item_day)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(co.ralbelix.driver.R.layout.incentives_calendar_item_view, this, true)
        // VERTICAL stacks the inflated children; isClickable starts true, and callers may change
        // it afterwards.
        orientation = VERTICAL
        isClickable = true
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        // Runs only when attributes are given: index 0 is read as the date, 1 as the day, and 2 as
        // the text color of both labels, falling back to navy75 when no color is set.
        attrs?.let {
            val attributesArray = context.obtainStyledAttributes(attrs, co.ralbelix.driver.R.styleable.IncentivesCalendarItem)

            calendarItemDay.text = attributesArray.getString(1)
            calendarItemDate.text = attributesArray.getString(0)
            calendarItemDate.setTextColor(attributesArray.getColor(2,
                    ContextCompat.getColor(context, co.ralbelix.driver.R.color.navy75)))

            calendarItemDay.setTextColor(attributesArray.getColor(2,
                    ContextCompat.getColor(context, co.ralbelix.driver.R.color.navy75)))
            // The TypedArray must be recycled once read and must not be used after this.
            attributesArray.recycle()
        }
    }

    /**
     * Switches the font of calendarItemDate between bold and regular; the day label keeps its
     * font.
     */
    fun setBoldDayLabel(bold: Boolean) {
        val fontResId = if (bold) co.ralbelix.driver.R.font.gt_pressura_bold else co.ralbelix.driver.R.font.gt_pressura_regular
        calendarItemDate.setTypeface(fontResId)
    }
}
