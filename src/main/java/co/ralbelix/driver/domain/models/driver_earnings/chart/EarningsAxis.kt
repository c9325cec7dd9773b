/*
 * Describes both chart axes as label arrays, each with a numeric minimum and maximum bound.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import java.io.Serializable

data class EarningsAxis(
    var x: Array<AxisLabel> = arrayOf(),
    var minimumX: Double = 0.0, var maximumX: Double = 0.0,
    var y: Array<AxisLabel> = arrayOf(),
    var minimumY: Double = 0.0, var maximumY: Double = 0.0
    ) : Serializable
