/*
 * Holds a period label, a ride count and an EarningsBreakdown; every field is mutable and has a
 * default, so an instance can be built with no arguments and filled in later.
 */
package co.ralbelix.driver.domain.models.driver_earnings.past_weeks

import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown

import java.io.Serializable

data class PastWeekEarnings(
    var timePeriod: String = "",
    var totalRides: Int = 0,
    var breakdown: EarningsBreakdown = EarningsBreakdown()
) : Serializable
