/*
 * Groups two mutable RateSummary values, today and this week, each starting all-zero and
 * non-positive.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rates

import java.io.Serializable

data class AcceptanceRates (
    var today: RateSummary = RateSummary(),

    var thisWeek: RateSummary = RateSummary()
) : Serializable
