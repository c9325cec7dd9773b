/*
 * Builds one calendar item per day of dailyIncentivesList, so that list must be set before
 * initialize. It also maps a snap position to a list index. Each day's shouldBeDisplayed result is
 * passed into its item. Snap positions count only the days whose result is true.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.presentation.components.custom.views.incentives.views.IncentivesCalendarItem
import co.ralbelix.driver.presentation.screens.incentives.IncentivesCalendarIndicatorScreen

class IncentivesCalendarIndicatorPresenter(private val screen: IncentivesCalendarIndicatorScreen) {

    var dailyIncentivesList: List<DailyIncentives> = ArrayList()

    fun initialize() {
        screen.removeViews()
        createIncentivesCalendarIndicatorItems()
    }

    private fun createIncentivesCalendarIndicatorItems() {

        for ((index, elem) in dailyIncentivesList.withIndex()) {
            val dayDate = FormatUtils.parseISO8601toDayNumString(elem.date, ' ')
            // Expects the formatted string to contain the space separator; otherwise parts[1]
            // throws.
            val parts = dayDate.split(' ')
            val day = parts[0]
            val date = parts[1]

            val incentiveDayRange = elem.shouldBeDisplayed(index)
            val item: IncentivesCalendarItem = if (index == 0) {
                screen
                    .constructTodayCalendarItem(date, index, incentiveDayRange)
            } else {
                screen.constructCalendarItem(day, date, index, incentiveDayRange)
            }

            item.setContentDescription("bonusesCalendarDay${index + 1}")
            screen.addCalendarItem(item)
        }
    }

    fun selectItem(position: Int) {
        screen.selectItem(position)
    }

    fun onSnapPositionChange(position: Int) {
        selectItem(translateToIncentivesListElement(position))
    }

    private fun translateToIncentivesListElement(position: Int): Int {
        var counter = 0
        var filteredCounter = 0

        // Example: if only days 0, 2 and 3 are displayed, position 1 returns 2. A position past
        // all shown days is returned unchanged.
        dailyIncentivesList.forEach { i ->
            if (i.shouldBeDisplayed(counter)) {
                if (position == filteredCounter) return counter
                filteredCounter++
            }
            counter++
        }
        return position
    }
}
