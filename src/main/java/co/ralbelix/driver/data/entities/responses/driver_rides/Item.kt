/*
 * One entry inside a day, as Gson decodes it. Boolean flags mark it as a ride, payment, clearence
 * or negative item, and its amounts, times and balance arrive as strings.
 */
package co.ralbelix.driver.data.entities.responses.driver_rides

import com.google.gson.annotations.SerializedName

data class Item(
        @SerializedName("id_event")
        var idEvent: String? = null,
        var ride: Boolean? = null,
        var payment: Boolean? = null,
        var clearence: Boolean? = null,
        var negative: Boolean? = null,
        var amount: String? = null,
        @SerializedName("total_fare_amount")
        var totalFareAmount: String? = null,
        var address: String? = null,
        var datetime: String? = null,
        var time: String? = null,
        @SerializedName("calc_balance")
        var calcBalance: String? = null,
        @SerializedName("yesterday_dt")
        var yesterdayDt: String? = null,
        var description: String? = null,
        var url: Url? = null
)
