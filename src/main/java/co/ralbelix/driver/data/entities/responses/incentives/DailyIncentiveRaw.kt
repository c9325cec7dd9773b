/*
 * Holds one incentive as Gson parses it from JSON, with SerializedName mapping the snake_case keys
 * onto the fields, and turns it into the domain Incentive. toIncentive converts the numeric id to
 * text and maps the type string to an enum. It hands the start zones and progress to their own raw
 * classes for conversion and adds the current time supplied by the caller.
 */
package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.domain.models.incentives.IncentiveType

import com.google.gson.annotations.SerializedName

data class DailyIncentiveRaw(private val id: Int,
                             private val type: String,
                             private val starts: String,
                             private val ends: String,
                             private val amount: Int,
                             @SerializedName(value = "amount_formatted")
                             private var amountFormatted: String,
                             @SerializedName(value = "acceptance_rate")
                             private var acceptanceRate: Int?,
                             @SerializedName(value = "max_cancellation_rides")
                             private var maxCancellationRides: Int?,
                             @SerializedName(value = "total_rides")
                             private var totalRides: Int,
                             @SerializedName(value = "start_zones")
                             private var startZone: List<StartZoneRaw>?,
                             @SerializedName(value = "is_active")
                             private var isActive: Boolean,
                             private var progress: ProgressRaw) {

    /**
     * Arguments are passed by position, so their order must match Incentive's constructor. A null
     * startZone stays null, because toStartZoneList passes null through. The nullable acceptance
     * and cancellation limits go in unchanged.
     */
    fun toIncentive(currentTime: String): Incentive {
        return Incentive(id.toString(),
                toIncentiveType(),
                isActive,
                amountFormatted,
                startZone.toStartZoneList(),
                starts,
                ends,
                currentTime,
                acceptanceRate,
                maxCancellationRides,
                progress.toProgress(),
                totalRides)
    }

    /**
     * The match is exact and case sensitive, so "Block" or any unlisted type becomes UNKNOWN
     * rather than throwing.
     */
    private fun toIncentiveType(): IncentiveType {
        return when(type) {
            "block" -> IncentiveType.BLOCK
            "streak" -> IncentiveType.STREAK
            else -> IncentiveType.UNKNOWN
        }
    }

}
