/*
 * One day of a Gson-decoded rides response, with its date, day number, title and that day's
 * entries.
 */
package co.ralbelix.driver.data.entities.responses.driver_rides

import com.google.gson.annotations.SerializedName

data class Day(
        @SerializedName("date")
        var date: String? = null,
        @SerializedName("day")
        var day: Int? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("items")
        var items: Array<Item>? = null
)
