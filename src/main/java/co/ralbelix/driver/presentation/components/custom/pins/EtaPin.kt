/*
 * Shows an ETA marker. Each `setEtaPin` call draws the ETA and its unit into a bitmap, puts it and
 * the view's anchor on `marker`, and then updates the marker on the map. Until that call, the
 * `pin_passenger` icon is used. Promo pins do nothing.
 */
package co.ralbelix.driver.presentation.components.custom.pins

import android.content.Context
import android.graphics.PointF

import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap
import co.ralbelix.common.presentation.components.custom.pins.Pin
import co.ralbelix.driver.R

class EtaPin(context: Context, map: TaxibeatMap) : Pin(context, map) {

    override fun getPinId() = PIN_ID

    override fun getPinIconResource(): Int {
        return R.drawable.pin_passenger
    }

    override fun getPinAnchor(): PointF = PointF(.5f, .77f)

    private lateinit var pinView: EtaPinView

    override fun setEtaPin(eta: String, etaMetric: String) {
        constructPinView(eta, etaMetric)
        map.updateMarkerIcon(marker)
    }

    /**
     * A new `EtaPinView` is inflated on every call rather than reused.
     */
    private fun constructPinView(eta: String, etaMetric: String) {
        pinView = EtaPinView(context)
        val bitmap = pinView.setEta(eta, etaMetric)
        marker.markerBitmap = bitmap
        marker.markerIcon = -1
        marker.anchor = pinView.getAnchor()
    }

    override fun setPromoPin(promoUrl: String) {
        //STUB
    }

    companion object {
        const val PIN_ID = "eta"
    }
}
