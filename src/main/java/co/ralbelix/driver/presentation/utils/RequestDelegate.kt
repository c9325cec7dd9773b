/*
 * Manages a RequestDialog placed in parentView over the map. attachAndInitRequest adds the dialog
 * and registers a map listener. When the map is ready, the dialog's callbacks are wired to the pin
 * and padding handlers, and the dialog is shown after the screen's pre-request hook. On dismissal
 * the listeners are removed, the view is detached, and the screen is told whether the ride was
 * won.
 */
package co.ralbelix.driver.presentation.utils

import android.view.ViewGroup

import co.ralbelix.common.presentation.components.custom.newMaps.MapListenerAdapter
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap
import co.ralbelix.driver.presentation.components.custom.RequestDialog
import co.ralbelix.driver.presentation.screens.RequestDialogParentViewScreen

class RequestDelegate(private val parentView: ViewGroup,
                      private val map: TaxibeatMap,
                      private val screen: RequestDialogParentViewScreen,
                      private val requestPinsHandler: RequestPinsHandler,
                      private val requestMapHandler: RequestMapHandler) {

    /**
     * Attachment is read from the view tree by REQUEST_DIALOG_ID rather than from a stored flag,
     * so any child with that id counts.
     */
    private val requestIsAttached get() = parentView.findViewById<RequestDialog>(REQUEST_DIALOG_ID) != null
    /**
     * Created once; a later attach reuses this same instance.
     */
    private var requestDialog = RequestDialog(screen.getScreenContext())

    private val mapListener = object: MapListenerAdapter() {
        // Callbacks are set before show(), so anything the dialog raises once shown already has a
        // listener.
        override fun onMapReady() {
            super.onMapReady()
            setRequestListeners()
            showRequest()
        }
    }

    init {
        prepareRequestDialog()
    }

    fun destroy() {
        // destroy() only runs while the dialog is attached; after dismissal this does nothing.
        if (requestIsDisplaying()) {
            requestDialog.destroy()
        }
    }

    private fun prepareRequestDialog() {
        // The id must be set before addView, or requestIsAttached could never find the dialog.
        requestDialog.id = REQUEST_DIALOG_ID
    }

    fun attachAndInitRequest() {
        // This guard keeps the dialog from being added twice and the map listener from being
        // registered twice.
        if (!requestIsAttached) {
            parentView.addView(requestDialog)
            setMapListener()
        }
    }

    private fun setMapListener() {
        map.addListener(mapListener)
    }

    private fun showRequest() {
        screen.beforeRequestCallActions()
        requestDialog.show()
    }

    fun requestIsDisplaying(): Boolean = requestIsAttached

    private fun setRequestListeners() {
        requestDialog.setListener(object: RequestDialog.RequestCallbacks {
            override fun handleUpdateRequestPins() {
                requestPinsHandler.resetRequestsMapPins()
            }

            // The height becomes the bottom padding and the width the left padding. The padding is
            // applied before pin setup, which starts location updates and places the first request
            // pin.
            override fun setRequestMapPadding(requestHeight: Int, requestWidth: Int) {
                requestMapHandler.mapReadyInitMapHandler(requestHeight, requestWidth)
                requestPinsHandler.mapReadyInitPinHandler()
            }

            override fun dismissRequestDialogView(rideWon: Boolean) {
                // The map listener is removed first, so a later onMapReady cannot re-show a
                // dismissed dialog.
                map.removeListener(mapListener)
                requestDialog.removeListener()
                requestPinsHandler.onDialogDismissUnregister()
                parentView.removeView(requestDialog)

                // Both boolean cases are covered, so exactly one screen callback runs.
                when {
                    rideWon -> screen.afterRequestActionsWithRideWon()
                    !rideWon -> screen.afterRequestActions()
                }
            }
        })
    }


    companion object {
        private const val REQUEST_DIALOG_ID = 99
    }
}
