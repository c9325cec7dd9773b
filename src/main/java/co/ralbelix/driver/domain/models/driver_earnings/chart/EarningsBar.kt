/*
 * Models one chart bar whose primary and secondary values become percentages of a shared maxValue.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import java.io.Serializable

data class EarningsBar(var maxValue: Double = 0.0,
                       var primary: EarningsOverview = EarningsOverview(),
                       var primaryLabel: String,
                       var secondaryValue: Double = 0.0) : Serializable {

    val primaryValue get() = primary.breakdown.value

    val primaryFraction get() = fraction(primaryValue)

    val secondaryFraction get() = fraction(secondaryValue)

    /**
     * Scales to percent of maxValue, e.g. 30 of 120 gives 25.0; zero or negative maxValue returns
     * 0.0.
     */
    private fun fraction(value: Double) = if (maxValue > 0.0) (value * 100) / maxValue else 0.0
}
