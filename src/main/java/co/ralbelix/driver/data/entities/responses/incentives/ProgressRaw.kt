/*
 * Holds a driver's progress toward one incentive as parsed from snake_case JSON, and converts it
 * to the domain Progress.
 */
package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.Progress

import com.google.gson.annotations.SerializedName

data class ProgressRaw(@SerializedName(value = "successfully_completed")
                       private val successfullyCompleted: Int,
                       @SerializedName(value = "earned_so_far")
                       private val earnedSoFar: Int,
                       @SerializedName(value = "earned_so_far_formatted")
                       private val earnedSoFarFormatted: String,
                       @SerializedName(value = "acceptance_rate")
                       private val acceptanceRate: Int,
                       @SerializedName(value = "cancelled_rides")
                       private val cancelledRides: Int,
                       private val rides: Int){

    /**
     * Fields are passed by position in a different order from their declaration, with acceptance
     * rate first and rides last. The raw earnedSoFar number is not passed, only its formatted
     * text.
     */
    fun toProgress() = Progress(acceptanceRate,
            cancelledRides,
            earnedSoFarFormatted,
            successfullyCompleted,
            rides)
}
