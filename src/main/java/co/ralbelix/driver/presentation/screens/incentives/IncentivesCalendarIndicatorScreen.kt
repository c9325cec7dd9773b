/*
 * Declares a calendar strip that builds IncentivesCalendarItem entries, adds them, removes them
 * all and selects one by position.
 */
package co.ralbelix.driver.presentation.screens.incentives

import co.ralbelix.driver.presentation.components.custom.views.incentives.views.IncentivesCalendarItem

interface IncentivesCalendarIndicatorScreen {
    fun removeViews()

    /**
     * Unlike constructCalendarItem, the item for today takes no title.
     */
    fun constructTodayCalendarItem(subtitle: String, index: Int, isDayActive: Boolean): IncentivesCalendarItem

    fun constructCalendarItem(title: String, subtitle: String, index: Int, isDayActive: Boolean): IncentivesCalendarItem

    fun addCalendarItem(calendarItem: IncentivesCalendarItem)

    fun selectItem(position: Int)
}
