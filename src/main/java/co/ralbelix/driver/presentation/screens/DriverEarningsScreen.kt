/*
 * Tabbed earnings overview contract that shows a today summary and a this-week summary, or an
 * error state.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary

interface DriverEarningsScreen : TabScreen {
    fun showData()
    fun showTabs(todaySummary: DailyEarningsSummary, thisWeekSummary: WeeklyEarningsSummary)
    fun showError()
}
