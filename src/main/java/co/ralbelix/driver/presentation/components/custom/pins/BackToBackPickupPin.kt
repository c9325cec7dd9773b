/*
 * Places a back-to-back pickup marker on the map. After the base setup, it swaps the resource icon
 * for a bitmap drawn by `BackToBackPickupPinView`, takes that view's anchor and sends the marker
 * back to the map. Promo pins do nothing.
 */
package co.ralbelix.driver.presentation.components.custom.pins

import android.content.Context
import android.graphics.PointF

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap
import co.ralbelix.common.presentation.components.custom.pins.Pin
import co.ralbelix.driver.R

class BackToBackPickupPin(context: Context, map: TaxibeatMap) : Pin(context, map) {

    val PIN_ID = "back_to_back_pickup"

    override fun getPinId() = PIN_ID
    private lateinit var pinView: BackToBackPickupPinView

    override fun getPinIconResource(): Int {
        return R.drawable.pin_passenger
    }

    override fun getPinAnchor(): PointF {
        // Centred horizontally and 77% down the icon, the same point the view reports.
        return  PointF(.5f,.77f)
    }

    override fun initialize(latLng: LatLng, bearing: Float) {
        super.initialize(latLng, bearing)
        // The view is created after `super.initialize`, which runs first, and then used to fill
        // `marker`.
        pinView = BackToBackPickupPinView(context)
        marker.markerBitmap = pinView.getBitmap()
        marker.markerIcon = -1
        marker.anchor = pinView.getAnchor()
        map.updateMarkerIcon(marker)
    }

    override fun setPromoPin(promoUrl: String) {
        //Stub
    }
}
