/*
 * Holds one chart axis label's text, with focused and enabled flags.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import java.io.Serializable

data class AxisLabel(var text: String = "", var focused: Boolean = false, var enabled: Boolean = true) : Serializable
