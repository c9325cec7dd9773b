/*
 * Tabbed earnings contract: earnings are shown as positive, none or negative, with growth, a
 * balance status in three forms, rides and a breakdown.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown

interface EarningsScreen : TabScreen {
    fun showPositiveEarnings(earnings: String)
    fun showNoEarnings(earnings: String)
    fun showNegativeEarnings(earnings: String)
    fun showNegativeGrowth(growth: String)
    fun showPositiveGrowth(growth: String)
    fun hideGrowth()
    fun showZeroBalance()
    fun showDriverOwesBeat(amount: String)
    fun showBeatOwesDriver(amount: String)
    fun showRides(rides: Int)
    fun showBreakdown(breakdown: EarningsBreakdown)
}
