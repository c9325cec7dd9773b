/*
 * Gson-mapped surge reply holding the surge_list entries and optional polygon_border_colors; the
 * colors are declared nullable, so callers must null-check them.
 */
package co.ralbelix.driver.data.entities.responses.surges

import co.ralbelix.common.data.entities.responses.TBResponse

import com.google.gson.annotations.SerializedName

data class GetSurgesResponse(
    @SerializedName("surge_list")
    val surges: Surges,
    @SerializedName("polygon_border_colors")
    val polygonBorderColors: SurgeColors? = SurgeColors()
) : TBResponse()
