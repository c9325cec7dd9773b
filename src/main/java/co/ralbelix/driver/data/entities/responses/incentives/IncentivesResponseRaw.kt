/*
 * Top-level incentives response whose "data" array holds one IncentiveRaw per day, converted in
 * order into a list of DailyIncentives.
 */
package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.data.entities.responses.DriverResponse
import co.ralbelix.driver.domain.models.incentives.DailyIncentives

import com.google.gson.annotations.SerializedName

data class IncentivesResponseRaw(@SerializedName(value = "data")
                                 val incentives: List<IncentiveRaw> = listOf()): DriverResponse() {

    fun currentTime() = meta.server_time

    fun toDailyIncentivesList(): List<DailyIncentives> {
        val list = mutableListOf<DailyIncentives>()

        // Each day receives the server time read from meta, which this class inherits from
        // DriverResponse.
        incentives.forEach { list.add(it.toDailyIncentive(currentTime())) }

        return list
    }

}
