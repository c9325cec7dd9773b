/*
 * Stores a latitude/longitude pair as doubles, with string forms fixed at construction, optional
 * rounding through a supplied DecimalFormat, and a zero check.
 */
package co.ralbelix.common.domain.models.Location

import co.ralbelix.common.presentation.utils.HelperData
import java.io.Serializable
import java.text.DecimalFormat

data class LatLng @JvmOverloads constructor(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Serializable {

    val latString: String = latitude.toString()
    val lonString: String = longitude.toString()

    constructor(lat: String, lng: String) : this(
        HelperData.getDoubleValue(lat),
        HelperData.getDoubleValue(lng)
    )

    /**
     * Rounds by formatting and then reparsing; any exception prints its stack trace and returns
     * the unrounded latitude.
     */
    fun getLatitude(df: DecimalFormat): Double {
        return try {
            HelperData.getDoubleValue(df.format(latitude))
        } catch (e: Exception) {
            e.printStackTrace()
            latitude
        }
    }

    fun getLongitude(df: DecimalFormat): Double {
        return try {
            df.format(longitude).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            longitude
        }

    }

    /**
     * True if either coordinate is exactly 0.0, so (0.0, 23.7) counts as having no coordinates.
     */
    fun hasNoCoordinates(): Boolean {
        return latitude == 0.0 || longitude == 0.0
    }
}
