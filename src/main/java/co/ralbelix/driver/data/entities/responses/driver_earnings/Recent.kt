/*
 * Gson-mapped holder for an optional value, method and limit; each stays null when absent.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Recent(

        @SerializedName("value")
        var value: Double? = null,
        @SerializedName("method")
        var method: String? = null,
        @SerializedName("limit")
        var limit: Int? = null

)
