/*
 * Holds one earnings summary: a current flag, the growth, amount and pending-amount text fields,
 * each next to a DriverEarnings.Comparable that defaults to ZERO, plus a ride count and a
 * breakdown, all with defaults.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import co.ralbelix.driver.domain.models.DriverEarnings
import java.io.Serializable

data class EarningsOverview(
    var isCurrent: Boolean = false,
    var toPreviousGrowth: DriverEarnings.Comparable = DriverEarnings.Comparable.ZERO,
    var growth: String = "0%",
    var toPreviousAmount: DriverEarnings.Comparable = DriverEarnings.Comparable.ZERO,
    var amount: String = "0",
    var pendingBalanceForDriver: DriverEarnings.Comparable = DriverEarnings.Comparable.ZERO,
    var pendingAmount: String = "0",
    var rides: Int = 0,
    var breakdown: EarningsBreakdown = EarningsBreakdown()
) : Serializable
