/*
 * Mutable holder of three Int counts and a flag, defaulting to zero and false.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rates

import java.io.Serializable

data class RateSummary(
    var fraction: Int = 0,

    var isPositive: Boolean = false,

    var value: Int = 0,

    var total: Int = 0
): Serializable
