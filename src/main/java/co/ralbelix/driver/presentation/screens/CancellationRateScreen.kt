/*
 * Display contract for cancellation-rate tabs: summaries for today and the last six days, plus the
 * selected tab index.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary

interface CancellationRateScreen : BaseScreen {
    fun showTabs(todayRates: RateSummary, last6daysRates: RateSummary, currentTabIndex: Int)
}
