/*
 * Callback that receives the position of a clicked calendar item.
 */
package co.ralbelix.driver.presentation.components.custom.views.incentives.views

interface CalendarItemClickListener {
    fun onCalendarItemClick(position: Int)
}
