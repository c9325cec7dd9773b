/*
 * The root of a rides response: a title, a ride count and header text, plus the days that each
 * hold their own entries.
 */
package co.ralbelix.driver.data.entities.responses.driver_rides

import com.google.gson.annotations.SerializedName

data class RideEarnings(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("rides")
        var rides: Int? = null,
        @SerializedName("days")
        var days: Array<Day>? = null,
        @SerializedName("rides_header")
        var ridesHeader: String? = null
)
