/*
 * Gson-mapped pair of earnings and balance objects; either stays null when its key is missing.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Stats(

        @SerializedName("earnings")
        var earnings: Earnings? = null,
        @SerializedName("balance")
        var balance: Balance? = null

)
