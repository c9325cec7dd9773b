/*
 * Display contract for acceptance-rate tabs: a today summary, a last-six-days summary, and the
 * index of the selected tab.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary

interface AcceptanceRateScreen : BaseScreen {

    fun showTabs(
        acceptanceRateToday: RateSummary,
        acceptanceRateLast6Days: RateSummary,
        currentTabIndex: Int
    )
}
