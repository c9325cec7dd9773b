/*
 * Describes one incentive: its type, active flag, start zones, timing text, optional acceptance
 * and cancellation limits, and progress. It is Serializable, so every field type it holds is
 * Serializable too.
 */
package co.ralbelix.driver.domain.models.incentives

import java.io.Serializable

data class Incentive(
    val id: String = "",
    val type: IncentiveType = IncentiveType.STREAK,
    val isActive: Boolean = false,
    val amountFormatted: String = "",
    val startZone: List<StartZone>?,
    val startsIn: String = "",
    val endsIn: String = "",
    val currentTime: String = "",
    val acceptanceRate: Int? = null,
    val maxCancellationRides: Int? = null,
    val progress: Progress = Progress(),
    val totalRides: Int = 0,
) : Serializable {
    /**
     * With type UNKNOWN, both isStreak and isBlock return false.
     */
    fun isStreak(): Boolean = type == IncentiveType.STREAK
    fun isBlock(): Boolean = type == IncentiveType.BLOCK
}
