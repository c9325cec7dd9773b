/*
 * Gson-mapped model for a single day's entry in an earnings response. It holds the ride count and
 * money figures as Amount values, a Comparison, a Top entry, and acceptance and cancellation Rate
 * values.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so a key missing from the JSON leaves
 * its field null and callers must null-check. Parsing depends only on the SerializedName strings,
 * for example "basic_fares" for basicFares, not on the Kotlin property names.
 */
data class Daily(
    @SerializedName("day")
    var day: Int? = null,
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
