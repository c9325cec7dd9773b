/*
 * Earnings-breakdown contract. Incentives, tolls, surge and referrals each have show/hide pairs
 * because they are optional, while rides and commission are only shown. fixSeparators takes no
 * arguments.
 */
package co.ralbelix.driver.presentation.screens

interface EarningsBreakdownScreen : TabScreen {
    fun showCurrentPeriod()
    fun showPastPeriod(pastPeriod: String)
    fun showNegativeGrowth(growth: String)
    fun showPositiveGrowth(growth: String)
    fun hideGrowth()
    fun showTotal(totalAmount: String)
    fun showRides(rides: String)
    fun showIncentives(incentives: String)
    fun hideIncentives()
    fun showTolls(tolls: String)
    fun hideTolls()
    fun showSurge(surge: String)
    fun hideSurge()
    fun showReferrals(referrals: String)
    fun hideReferrals()
    fun showCommission(commission: String)
    fun fixSeparators()

}
