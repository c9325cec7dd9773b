/*
 * Tabbed earnings-detail contract. Each figure is shown as positive or negative through separate
 * calls, so the caller decides the sign. The view also covers a chart with tooltips, a past-weeks
 * entry and a breakdown dialog.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings

interface DriverEarningsDetailsScreen : TabScreen {
    fun showPositiveBalance(balance: String)
    /**
     * Zero takes no argument, unlike the positive and negative variants, so the caller must check
     * for zero before choosing.
     */
    fun showZeroBalance()
    fun showNegativeBalance(balance: String)
    fun showPositiveAcceptance(rate: Int)
    fun showNegativeAcceptance(rate: Int)
    fun showPositiveCancellation(rate: Int)
    fun showNegativeCancellation(rate: Int)
    fun showPastWeeks()
    fun hidePastWeeks()
    fun showChart(chart: EarningsChart)
    /**
     * showTooltipOver takes a chart index, while showTooltipOverFocused takes none.
     */
    fun showTooltipOver(index: Int)
    fun showTooltipOverFocused()
    fun showEarningsBreakdownDialog(mode: FragmentEarnings.Mode, breakdown: EarningsBreakdown)

    fun showRides(rides: Int)
}
