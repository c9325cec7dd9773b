/*
 * Takes request states from RequestsHandler one at a time and places the pickup pin for each. It
 * keeps the camera fitted to a list of marker ids that starts with "driver".
 * mapReadyInitPinHandler starts location updates, whose callback refits the camera, and then shows
 * the first pending request. resetRequestsMapPins clears the current pin and advances to the next
 * request. onDialogDismissUnregister stops updates and removes the non-driver markers. One EtaPin
 * instance is reused for every request.
 */
package co.ralbelix.driver.presentation.utils

import android.content.Context

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.common.presentation.utils.location.LocationUpdater
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.RequestsHandler
import co.ralbelix.driver.domain.models.RideRequestViewState
import co.ralbelix.driver.presentation.components.custom.pins.EtaPin

/**
 * This class takes care of adding and removing pins and animating arrival of request.
 * */

class RequestPinsHandler(private val map: TaxibeatMap,
                         private val context: Context,
                         private val handler: RequestsHandler) {

    private val locationUpdater: LocationUpdater
    private val pickupPin: EtaPin
    /**
     * "driver" stays in the list; both removal loops skip it.
     */
    private val markersIDsToFit = arrayListOf("driver")

    fun mapReadyInitPinHandler() {
        locationUpdater.initialize()
        checkRequestAndContinueWithRequest()
    }

    private fun checkRequestAndContinueWithRequest() {
        // With no pending request, no pin is added and the camera is not refitted here.
        if (handler.hasNext()) {
            createAndAttachPinsToMap(handler.next())
        }
    }

    fun onDialogDismissUnregister() {
        locationUpdater.stopLocationUpdates()
        removeAllRemainingMarkers()
    }

    private fun removeAllRemainingMarkers() {
        markersIDsToFit.forEach { id ->
            if (id != "driver") map.removeMarker(id)
        }
    }

    private fun createAndAttachPinsToMap(request: RideRequestViewState) {

        pickupPin.initialize(request.originPosition, 0.toFloat())

        // The ETA label needs both values to be positive; for example, a fare of 0 with an eta of
        // 5 gives a normal pin.
        val requestHasEta = request.rideFare > 0 && request.eta > 0

        when (requestHasEta) {
            true -> pickupPin.setEtaPin(FormatUtils.getEtaString(request.eta),context.resources.getString(R.string.minKey))

            false -> pickupPin.setNormalPin()
        }

        markersIDsToFit.add(
                pickupPin.pinId
        )
        animateFitMarkersWithIDs()
    }

    private fun animateFitMarkersWithIDs() {
        // The padding in dp is converted to pixels for the current screen density.
        map.animateFitMarkers(ViewUtils.dpToPx(context.resources, ADDITIONAL_PADDING), markersIDsToFit)
    }

    fun resetRequestsMapPins() {
        markersIDsToFit.forEach { id ->
            if (id != "driver") map.removeMarker(id)
        }
        // The pickup id is dropped so the next request's add does not duplicate it.
        markersIDsToFit.remove(pickupPin.pinId)
        checkRequestAndContinueWithRequest()
    }

    companion object {
        @VisibleForTesting
        const val ADDITIONAL_PADDING = 64f
    }

    /**
     * This runs after the property initializers above and assigns the two vals declared without a
     * value. The location callback refits the camera to the current ids.
     */
    init {
        locationUpdater = LocationUpdater(context, { animateFitMarkersWithIDs() }, {})
        pickupPin = EtaPin(context, map)
    }
}
