/*
 * Places one driver marker on the map, choosing its drawable from a vehicle type parsed from a
 * service code, a colour hex string and a car flag. The constructor stores these in fields,
 * initialize builds the marker with the fixed id "driver" and adds it to the map, and
 * getPinIconResource delegates the drawable choice to DriverPinResource.
 */
package co.ralbelix.common.presentation.components.custom.pins

import android.content.Context
import android.graphics.PointF
import androidx.annotation.DrawableRes
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.TaxibeatMarker
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap

class DriverPin(
    context: Context,
    map: TaxibeatMap,
    serviceCode: String?,
    colorHex: String?,
    isCar: Boolean
) :
    Pin(context, map) {
    private var vehicleType: VehicleType
    var vehicleColor: String?
    var vehicleIsCar = true

    override fun initialize(latLng: LatLng, bearing: Float) {
        marker = TaxibeatMarker().apply {
            setId(getPinId())
            setPosition(latLng)
            setBearing(bearing)
            setAnchor(getPinAnchor())
            setMarkerIcon(getPinIconResource())
            setInfoVisible(true)
            setFlat(false)
        }.also {
            map.addMarker(it, 1f)
        }
    }

    override fun getPinId(): String {
        return PIN_ID
    }

    override fun getPinAnchor(): PointF {
        return PointF(0.5f, 0.5f)
    }

    @DrawableRes
    override fun getPinIconResource(): Int {
        // vehicleIsCar is passed as DriverPinResource's isUnregulated argument, so false selects
        // the regulated drawable for yellow, blue and unmatched colours.
        return DriverPinResource.getResource(vehicleType, vehicleColor, vehicleIsCar)
    }

    /**
     * Only updates vehicleType; the drawable picks up the change the next time getPinIconResource
     * runs, such as in initialize.
     */
    fun setServiceCode(serviceCode: String?) {
        vehicleType = VehicleType.fromCode(serviceCode)
    }

    companion object {
        const val PIN_ID: String = "driver"
    }

    /**
     * Runs after the vehicleIsCar = true initializer because it is declared later, so the
     * constructor's isCar value always wins.
     */
    init {
        vehicleType = VehicleType.fromCode(serviceCode)
        vehicleColor = colorHex
        vehicleIsCar = isCar
    }

    enum class VehicleType(private val code: String?) {
        BEAT("taxi"),
        LITE("lite"),
        LUXI("lux"),
        UNKNOWN(null);

        companion object {
            /**
             * Exact, case-sensitive match: "lite" gives LITE, but "Lite", an unlisted code or null
             * all give UNKNOWN.
             */
            fun fromCode(code: String?): VehicleType {
                for (type in entries) {
                    if (type.code == code) {
                        return type
                    }
                }
                return UNKNOWN
            }
        }
    }
}
