/*
 * Pairs a chart axis with its bars; both fields default to empty values, so a chart can be built
 * with no arguments and serialized.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import java.io.Serializable

data class EarningsChart(
    var axis: EarningsAxis = EarningsAxis(),
    var bars: Array<EarningsBar> = emptyArray()
) : Serializable
