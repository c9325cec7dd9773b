/*
 * Runs a back-to-back ride request screen on top of RequestPresenter's request flow. Accepting
 * stops media, shows a loading state and starts expirationLoading. When a won acknowledgement
 * arrives, the request card's rectangle and the customer are packed into a
 * BackToBackRequestCustomEvent; the screen then closes with an animation and the event is posted
 * on the UI bus. Failure events first get the parent's handling, then
 * executeScreenActionsAfterFailure. The companion builds presenters from an intent bundle, a
 * saved-instance bundle, or an empty view state.
 */
package co.ralbelix.driver.presentation.presenters.request

import android.os.Bundle

import co.ralbelix.driver.domain.models.BackToBackRequestCustomEvent
import co.ralbelix.driver.domain.models.RequestsHandler
import co.ralbelix.driver.domain.models.RideRequestViewState
import co.ralbelix.driver.domain.models.errors.AcknowledgeWonResponseError
import co.ralbelix.driver.domain.models.request.RequestExpired
import co.ralbelix.driver.domain.models.request.RequestLost
import co.ralbelix.driver.domain.models.successes.Requests.AcknowledgeWon
import co.ralbelix.driver.presentation.screens.BackToBackRideRequestScreen
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager

import com.squareup.otto.Subscribe

class BackToBackRideRequestPresenter(
    private val requestScreen: BackToBackRideRequestScreen,
    rideRequestViewState: RideRequestViewState,
    handler: RequestsHandler = RequestsHandler,
    acceptedManager: AcceptedRequestsManager = AcceptedRequestsManager
) :
    RequestPresenter(requestScreen, rideRequestViewState, handler, acceptedManager) {
    /**
     * Set only in onAcknowledgeWonSuccess, just before it is posted.
     */
    private lateinit var backToBackRequestCustomEvent: BackToBackRequestCustomEvent

    /**
     * Runs after the parent's accept logic: 30000 is passed to expirationLoading.start, and
     * onAcknowledgeWonSuccess cancels that wait.
     */
    override fun acceptCall() {
        super.acceptCall()
        finishMedia()
        screen.showNoConcurrentRequestLoading()
        expirationLoading.start(30000)
    }

    override fun initialize() {
        super.initialize()
        register()
    }

    /**
     * Cancels the hide animation before the parent finishes the screen.
     */
    override fun finishScreen() {
        screen.cancelHideRequestAnimation()
        super.finishScreen()
    }

    /**
     * The request rectangle is read before finishScreenWithAnimation runs, while the card is still
     * on screen. The event is posted only after the screen has started closing.
     */
    @Suppress("unused")
    @Subscribe
    fun onAcknowledgeWonSuccess(acknowledgeWon: AcknowledgeWon) {
        handler.clear()
        backToBackRequestCustomEvent = BackToBackRequestCustomEvent(
            requestScreen.getRequestRect(),
            acknowledgeWon.state.customer
        )
        expirationLoading?.cancel()
        requestScreen.finishScreenWithAnimation()
        postToUI(backToBackRequestCustomEvent)
    }

    /**
     * Failure flag table: an acknowledgement error passes true, a lost request passes false, and
     * an expired request passes true.
     */
    override fun onAcknowledgeWonResponseErrorSubscriber(acknowledgeWonResponseError: AcknowledgeWonResponseError) {
        super.onAcknowledgeWonResponseErrorSubscriber(acknowledgeWonResponseError)
        executeScreenActionsAfterFailure(true)
    }


    override fun onRequestLostSubscriber(requestLost: RequestLost) {
        super.onRequestLostSubscriber(requestLost)
        executeScreenActionsAfterFailure(false)
    }

    override fun onRequestExpiredSubscriber(requestExpired: RequestExpired) {
        super.onRequestExpiredSubscriber(requestExpired)
        executeScreenActionsAfterFailure(true)
    }

    companion object {
        const val BTB_RIDE_WON_MODE = 0
        const val BTB_RIDE_CANCELED_MODE = 1
        const val BTB_CANCEL_ANIMATION = 2

        @JvmStatic
        fun createFromIntent(
            requestScreen: BackToBackRideRequestScreen, bundle: Bundle
        ): BackToBackRideRequestPresenter {
            // If the key is missing or holds another type, the cast throws.
            val rideRequestViewState: RideRequestViewState =
                bundle.getSerializable("key_ride_request_view_state") as RideRequestViewState
            return BackToBackRideRequestPresenter(requestScreen, rideRequestViewState)
        }

        /**
         * Reads the same key as createFromIntent. The RequestsHandler passed here is the same as
         * the constructor default.
         */
        @JvmStatic
        fun restoreFromBundle(
            savedInstance: Bundle,
            requestScreen: BackToBackRideRequestScreen
        ): BackToBackRideRequestPresenter {
            val rideRequestViewState: RideRequestViewState =
                savedInstance.getSerializable("key_ride_request_view_state") as RideRequestViewState
            return BackToBackRideRequestPresenter(
                requestScreen, rideRequestViewState, RequestsHandler
            )
        }

        /**
         * Builds the presenter from a default RideRequestViewState when no bundle is available.
         */
        @JvmStatic
        fun createEmptyPresenter(requestScreen: BackToBackRideRequestScreen): BackToBackRideRequestPresenter {
            val rideRequestViewState =
                RideRequestViewState()
            return BackToBackRideRequestPresenter(
                requestScreen, rideRequestViewState, RequestsHandler
            )
        }
    }
}
