/*
 * Groups a current and a recent figure, each parsed as a nested JSON object.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Average(

    @SerializedName("current")
    var current: Current? = null,

    @SerializedName("recent")
    var recent: Recent? = null
)
