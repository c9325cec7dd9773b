/*
 * Gson wrapper for a response's "states" list, which may be null.
 */
package co.ralbelix.driver.data.entities.responses.State

import com.google.gson.annotations.SerializedName

class States(
    @SerializedName("states")
    val states:List<State>?
)
