/*
 * Same shape as AcceptanceRates: today and this week summaries, both Serializable with zero
 * defaults.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rates

import java.io.Serializable

data class CancellationRates(
    var today: RateSummary = RateSummary(),

    var thisWeek: RateSummary = RateSummary()
): Serializable
