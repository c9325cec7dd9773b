/*
 * Holds one week of driver earnings parsed from JSON, with each snake_case key bound to a
 * camelCase property through SerializedName; the period, ride count, money breakdown, top data and
 * rates are nested objects.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key absent from the response leaves its
 * field null and readers must null-check each one.
 */
data class Weekly(
    @SerializedName("week_start")
    var weekStart: String? = null,
    @SerializedName("week_end")
    var weekEnd: String? = null,
    @SerializedName("comparison")
    var comparison: Comparison? = null,
    @SerializedName("rides")
    var rides: Int? = null,
    @SerializedName("total")
    var total: Amount? = null,
    @SerializedName("earnings")
    var earnings: Amount? = null,
    @SerializedName("basic_fares")
    var basicFares: Amount? = null,
    @SerializedName("commission")
    var commission: Amount? = null,
    @SerializedName("surge")
    var surge: Amount? = null,
    @SerializedName("tolls")
    var tolls: Amount? = null,
    @SerializedName("referrals")
    var referrals: Amount? = null,
    @SerializedName("bonus")
    var bonus: Amount? = null,
    @SerializedName("top")
    var top: Top? = null,
    @SerializedName("acceptance")
    var acceptance: Rate? = null,
    @SerializedName("cancellation")
    var cancellation: Rate? = null
)
