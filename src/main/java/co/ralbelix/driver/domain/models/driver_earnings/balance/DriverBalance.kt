/*
 * Serializable balance holding a text amount, empty by default, and a comparison defaulting to
 * POSITIVE.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance

import co.ralbelix.driver.domain.models.DriverEarnings

import java.io.Serializable

data class DriverBalance(
    var amount: String = "",
    var comparedToBeat: DriverEarnings.Comparable = DriverEarnings.Comparable.POSITIVE
) : Serializable
