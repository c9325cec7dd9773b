/*
 * Gson-mapped wrapper holding an optional total amount read from the "total" key.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Top(

        @SerializedName("total")
        var total: Amount? = null

)
