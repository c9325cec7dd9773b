/*
 * Holds one day's group of incentives together with that day's total bonus, and converts it into
 * DailyIncentives by turning each child DailyIncentiveRaw into an Incentive with the same current
 * time.
 */
package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.models.incentives.Incentive

import com.google.gson.annotations.SerializedName

data class IncentiveRaw(private var day: String,
                        @SerializedName(value = "daily_total_bonus_amount")
                        private var dailyTotalBonusAmount: Int,
                        @SerializedName(value = "daily_total_bonus_amount_formatted")
                        private var dailyTotalBonusAmountFormatted: String,
                        private var incentives: List<DailyIncentiveRaw>?) {

    fun toDailyIncentive(currentTime: String?): DailyIncentives {
        return DailyIncentives(
                dailyTotalBonusAmount,
                dailyTotalBonusAmountFormatted,
                day,
                incentiveList(incentives, currentTime))
    }

    /**
     * A null incentives list gives an empty list rather than null. A null currentTime reaches
     * every incentive as an empty string. The input order is kept.
     */
    private fun incentiveList(incentives: List<DailyIncentiveRaw>?, currentTime: String?): List<Incentive> {
        val list = mutableListOf<Incentive>()

        incentives?.let {
            it.forEach incentive@{ i ->
                list.add(i.toIncentive(currentTime ?: ""))
            }
        }

        return list
    }

}
