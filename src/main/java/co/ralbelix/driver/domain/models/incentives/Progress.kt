/*
 * Mutable progress counters for an incentive. By default acceptance starts at 100, the counts at
 * zero and the earned text as empty.
 */
package co.ralbelix.driver.domain.models.incentives

import java.io.Serializable

data class Progress(
    var acceptanceRate: Int = 100,
    var cancelledRides: Int = 0,
    var earnedSoFarFormatted: String = "",
    var successfullyCompleted: Int = 0,
    var rides: Int = 0
) : Serializable
