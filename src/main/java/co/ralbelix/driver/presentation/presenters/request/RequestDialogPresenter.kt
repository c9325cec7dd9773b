/*
 * Shows incoming ride requests one at a time in a dialog, reading them from a shared
 * RequestsHandler queue and drawing each through RequestDialogScreen. After init registers on the
 * UI bus, checkHandlerAndContinueWithRequest takes the next request: if time is left it is
 * acknowledged to the server and drawn, otherwise it is sent back as ignored. Driver choices go
 * out through DriverResponseUseCase, and the proceed methods either animate to the next queued
 * request or slide the dialog away. The "no_concurrent_requests" preference decides whether an
 * accept is confirmed at once or waits, under a 30-second timer, for a server outcome. Bus events
 * (redirect, lost, expired, acknowledge error, new request) end that wait or refresh the
 * pending-request counters.
 */
package co.ralbelix.driver.presentation.presenters.request

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.domain.interactors.UseCase
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.Location
import co.ralbelix.common.domain.models.errors.RedirectError
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.FutureTask
import co.ralbelix.common.presentation.utils.HelperData
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Requests.RequestsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.interactors.Requests.AcknowledgeRequestUseCase
import co.ralbelix.driver.domain.interactors.Requests.DriverResponseUseCase
import co.ralbelix.driver.domain.models.RequestsHandler
import co.ralbelix.driver.domain.models.RideRequestViewState
import co.ralbelix.driver.domain.models.errors.AcknowledgeWonResponseError
import co.ralbelix.driver.domain.models.request.RequestExpired
import co.ralbelix.driver.domain.models.request.RequestLost
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.screens.RequestDialogScreen
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager
import co.ralbelix.driver.presentation.utils.DeviceUtils

import com.leanplum.Leanplum
import com.leanplum.callbacks.StartCallback
import com.squareup.otto.Subscribe

class RequestDialogPresenter(
        private val screen: RequestDialogScreen,
        private val handler: RequestsHandler,
        private val acceptedManager: AcceptedRequestsManager) {

    /**
     * Each action carries the short code sent as the action value in the driver response request.
     */
    enum class DriverAction constructor(val value: String) {
        IGNORE("not"),
        REJECT("rej"),
        ACCEPT("acc")
    }

    companion object {
        private const val LATITUDE_KEY = "lat"
        private const val LONGITUDE_KEY = "lng"
        private const val TIMER_KEY = "timer"
        private const val BACKGROUND_KEY = "background"
        private const val PLUS_ICON_FOR_SURGE = "+"
        private const val COMMA_FOR_REQUEST_IN_LATAM = ", "
        private const val SEC_IN_MS = 1000
        private const val GREECE_ISO_CODE = "gr"
        private const val EMPTY_DROPOFF = ""
        /**
         * In seconds; proceedAfterActionAccept multiplies it by SEC_IN_MS, so the wait is 30000
         * ms.
         */
        private const val EXPIRATION_LOADING_TIME = 30 //30 seconds
    }

    private val prefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(SharedPrefsRepository.getInstance())
    /**
     * Set by onRedirectError and passed to the screen when the dialog is dismissed, then reset so
     * it applies only to that one dismissal.
     */
    private var isRedirected = false

    /**
     * Runs only in no-concurrent mode, after an accept. If no lost, expired, redirect or
     * acknowledge-error event cancels it first, it shows the general accept error and moves on as
     * if the request had been ignored.
     */
    private val expirationLoading: FutureTask = FutureTask(object : FutureTask.OnTaskRunListener {
        override fun onTaskRun() {
            screen.showActionAcceptFailureWithErrorMessage(R.string.errorGeneralAcceptKey)
            proceedAfterActionsIgnoreOrReject()
        }

    })

    fun init() {
        register()
        screen.lockOrientation()
    }

    //check if there is a valid request in handler and continue with the next Ride Request
    fun checkHandlerAndContinueWithRequest() {
        // With an empty queue, destroy runs instead, which unregisters and stops sound and timer.
        if (handler.hasNext()) {
            screen.slideUpViewsForRequest()
            constructRequestViewValues(handler.next())
        } else {
            destroy()
        }
    }

    //construct the most important values for Next Ride Request
    private fun constructRequestViewValues(nextRequest: RideRequestViewState) {
        val remainingRequestTime = calculateRemainingRequestTime(nextRequest)

        // A request whose countdown has already run out is never drawn: it is reported as IGNORE
        // with timer "0", taken out of the queue, and the flow moves straight on to the next one.
        when {
            remainingRequestTime > 0 -> constructViewsInfoInRequest(nextRequest)
            else -> {
                driverInteractionWithRequest(request = nextRequest)
                proceedAfterActionsIgnoreOrReject()
            }
        }
    }

    private fun constructViewsInfoInRequest(nextRequest: RideRequestViewState) {
        // The acknowledge call goes out before the UI is filled, so the server hears that the
        // request reached the driver even while the views are still being set up.
        executeDriverAcknowledgeRequest(nextRequest)
        handleRequestInfoUI(nextRequest)
    }

    //construct UI VIEWS for Next Ride Request
    private fun handleRequestInfoUI(nextRequest: RideRequestViewState) {
        setTextSizesAndMarginsAccordingToRequestDetails(nextRequest)
        screen.enableUserInteractions()
        screen.startSoundAndVibration()
        screen.startBlinkingAnimation()
        // The timer gets both the full countdown and the seconds still left, so a request that
        // waited in the queue starts part-way through its countdown.
        screen.startTimer(nextRequest.countdownTime, calculateRemainingRequestTime(nextRequest).toInt())
        screen.showMainViewInfo(fillMainViewInfo(nextRequest))
        screen.showPickUpAndDropOff(getPickupAddress(nextRequest),
                getDropoffAddress(nextRequest))

        if (nextRequest.surge > 0) {
            screen.showSurge(PLUS_ICON_FOR_SURGE + nextRequest.surgeFormatted)
        }

        // The OTE layout is shown only for this exact affiliate ID string; any other value leaves
        // the normal layout.
        if (nextRequest.affiliateID == "11888") {
            screen.showAffiliateOTELayout()
        }
    }

    /**
     * Uses elapsed milliseconds divided by SEC_IN_MS, truncated by Long division. Example:
     * countdown 15, received 4500 ms ago gives 15 - 4 = 11; received 20000 ms ago gives -5, which
     * the max clamps to 0.
     */
    private fun calculateRemainingRequestTime(nextRequest: RideRequestViewState): Long {
        return Math.max(nextRequest.countdownTime
                - (System.currentTimeMillis() - nextRequest.receivedRequestTimestamp)
                / SEC_IN_MS, 0)
    }

    /**
     * Layout picks one of four size sets from two flags: whether any destination text exists and
     * whether surge is above zero.
     */
    private fun setTextSizesAndMarginsAccordingToRequestDetails(nextRequest: RideRequestViewState) {
        if (hasDestination(nextRequest)) {
            setSizesAndMarginsWithDropOff(nextRequest)
        } else {
            setSizesAndMarginsWithNoDropOff(nextRequest)
        }
    }

    private fun setSizesAndMarginsWithDropOff(nextRequest: RideRequestViewState) {
        if (nextRequest.surge > 0) {
            screen.setSizesAndMarginsForSurgeAndMainInfoViewWithDropoff()
        } else {
            screen.setSizesAndMarginsForMainInfoViewWithDropoff()
        }
    }

    private fun setSizesAndMarginsWithNoDropOff(nextRequest: RideRequestViewState) {
        if (nextRequest.surge > 0) {
            screen.setSizesAndMarginsForSurgeAndMainInfoViewWithoutDropoff()
        } else {
            screen.setSizesAndMarginsForMainInfoViewWithoutDropoff()
        }
    }

    /**
     * Main figure priority: fare if above zero, else ETA if above zero, else distance. Example:
     * fare 0 and eta 3 shows the ETA text, not the distance.
     */
    private fun fillMainViewInfo(nextRequest: RideRequestViewState)=
            when {
                (nextRequest.rideFare > 0) -> {
                    nextRequest.rideFareAmountFormatted
                }
                (nextRequest.eta > 0) -> {
                    formatEtaString(nextRequest.eta)
                }
                else -> {
                    formatDistanceString(nextRequest)
                }
            }

    /**
     * Number and unit come from the same float distance, so the unit text can follow the value's
     * size.
     */
    private fun formatDistanceString(nextRequest: RideRequestViewState)=
            FormatUtils.getDistanceString(nextRequest.distance.toFloat()) + " " + FormatUtils.getDistanceMetricString(screen.getScreenContext(), nextRequest.distance.toFloat())

    /**
     * Only the exact formatted string "1" takes the singular minute word; every other result, "0"
     * included, takes the plural.
     */
    private fun formatEtaString(eta: Int)=
            when (FormatUtils.getEtaString(eta)) {
                "1" -> {
                    getEtaWithOneMinute(FormatUtils.getEtaString(eta))
                }
                else -> {
                    getEtaWithMultipleMinutes(FormatUtils.getEtaString(eta))
                }
            }

    private fun getEtaWithOneMinute(formattedEtaString: String)=
            formattedEtaString + " " + screen.getScreenContext().getString(R.string.wholeTextMinuteKey)

    private fun getEtaWithMultipleMinutes(formattedEtaString: String)=
            formattedEtaString + " " + screen.getScreenContext()
                    .getString(R.string.wholeTextMinutesKey)

    /**
     * Example outside "gr" with zone "Z" and destination "D" gives "Z, D". In "gr", or with an
     * empty zone, only the destination is shown; with neither destination nor zone the result is
     * empty.
     */
    private fun getDropoffAddress(nextRequest: RideRequestViewState) =
            when {
                !prefsUseCase.getStringPref("country")
                        .equals(GREECE_ISO_CODE, true)
                        && nextRequest.destinationZone.isNotEmpty()
                        && hasDestination(nextRequest)
                -> nextRequest.destinationZone + COMMA_FOR_REQUEST_IN_LATAM + nextRequest.destination

                !hasDestination(nextRequest) -> EMPTY_DROPOFF

                else -> nextRequest.destination
            }


    /**
     * Same rule as the drop-off: outside "gr" a non-empty origin zone is put in front with a
     * comma; otherwise only the origin is shown.
     */
    private fun getPickupAddress(nextRequest: RideRequestViewState)=
            if (!prefsUseCase.getStringPref("country")
                            .equals(GREECE_ISO_CODE, true)
                    && nextRequest.originZone.isNotEmpty()) {
                nextRequest.originZone + COMMA_FOR_REQUEST_IN_LATAM + nextRequest.origin
            } else {
                nextRequest.origin
            }

    //checking the handler for the rest requests after send a driver response
    fun checkRequestAfterDriverInteraction(driversAction: DriverAction) {
        if (handler.hasNext()) {
            driverInteractionWithRequest(driversAction, handler.next())
        }
    }

    /**
     * The timer sent is the seconds left at the moment of the response. The request is removed by
     * ID whatever the call's outcome, so it is never shown or answered again from this queue.
     */
    private fun driverInteractionWithRequest(driversAction: DriverAction = DriverAction.IGNORE, request: RideRequestViewState) {
        val remainingRequestTime = calculateRemainingRequestTime(request)
        executeDriverResponse(request.id, remainingRequestTime.toString(), driversAction)
        handler.remove(request.id)
    }

    //whem Dialog Fragment destroyed
    fun dismissDialogActions() {
        unregister()
        expirationLoading.cancel()
        setOrientation()
        screen.dismissRequestDialogCallback(isRedirected)
        isRedirected = false
    }

    //reset confirmation UI after key to accept from driver's app and back to the initial UI
    fun proceedAfterActionAccept() {
        // When concurrent requests are allowed, an accept counts at once and the dialog moves on.
        // In no-concurrent mode the driver instead sees a loading state until a bus event or the
        // expiration timer settles it.
        when {
            !prefsUseCase.getBooleanPref("no_concurrent_requests")
            -> {
                screen.showAcceptedRequestConfirmation()
                acceptedManager.increase()

                proceedAfterActionsIgnoreOrReject()
            }
            else -> {
                expirationLoading.start(EXPIRATION_LOADING_TIME * SEC_IN_MS.toLong())
                screen.showLoading()
                screen.hideTimer()
            }
        }
    }

    //reset UI after key to ignore from driver's app and back to the initial UI
    fun proceedAfterActionsIgnoreOrReject() {
        checkConcurrentRequestsSwitchAndUpdateUI()
        if (handler.hasNext()) {
            screen.animateRequestContentResetUIAndHandleNextRequest()
        } else screen.slideDownViewsForRequestAnimation(250, screen.animationEndListener())
    }

    private fun checkConcurrentRequestsSwitchAndUpdateUI() {
        // The pending counters are refreshed only when concurrent requests are allowed.
        if (!prefsUseCase.getBooleanPref("no_concurrent_requests")) {
            checkRequestNumberAndUpdateUI()
        }
    }

    //on Dialog Fragment destroyed
    private fun setOrientation() {
        // Landscape is allowed back only on tablets with the preference set; every other device is
        // forced to portrait.
        if (prefsUseCase.getBooleanPref("allowLandscape")
                && DeviceUtils.isTablet()) {
            screen.unlockOrientation()
        } else screen.forcePortraitOrientation()
    }

    fun calculateAndSetMapPadding() {
        screen.setMapPadding()
    }

    fun resetRequest() {
        screen.resetRequestsUI()
    }

    fun updateMapPins() {
        screen.updateRequestPins()
    }

    private fun executeDriverAcknowledgeRequest(nextRequest: RideRequestViewState) {
        val driverLocation = getDriverPosition().getPosition()
        // The background flag is the raw "currentCallFrom" preference, sent as is.
        val params = hashMapOf(Pair(LATITUDE_KEY, driverLocation.latString),
                Pair(LONGITUDE_KEY, driverLocation.lonString),
                Pair(BACKGROUND_KEY, prefsUseCase.getStringPref("currentCallFrom")))

        executeUseCase(AcknowledgeRequestUseCase(nextRequest.id, params, RequestsRepository.getInstance()))
    }

    /**
     * The analytics event is tracked before the network call is started, so it is counted even if
     * the response fails.
     */
    private fun executeDriverResponse(stateId: String, timer: String, driverAction: DriverAction) {
        trackAnalyticsDriverAction(driverAction)
        //driver Location while sending a response
        val driverLocation = getDriverPosition().getPosition()
        //params for driver response
        val params = hashMapOf(Pair(LATITUDE_KEY, driverLocation.latString),
                Pair(LONGITUDE_KEY, driverLocation.lonString),
                Pair(TIMER_KEY, timer))

        executeUseCase(DriverResponseUseCase(stateId, driverAction.value, params,
                RequestsRepository.getInstance()))
    }

    /**
     * A null use case is skipped quietly.
     */
    fun executeUseCase(useCase: UseCase?) {
        useCase?.let { useCase.execute() }
    }


    fun register() {
        // Any exception here, such as a second registration, is printed and swallowed, so repeated
        // calls do not crash.
        try {
            BusProvider.getUIBusInstance().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregister() {
        // Unregister is also guarded, since both dismissDialogActions and destroy call it.
        try {
            BusProvider.getUIBusInstance().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In no-concurrent mode a lost or expired request ends the pending accept with a failure
     * message; otherwise only the counters are refreshed.
     */
    private fun checkConcurrentRequestsSwitchAndHandleRequestCancelation() {
        when {
            prefsUseCase.getBooleanPref("no_concurrent_requests") -> {
                screen.showActionAcceptFailureWithErrorMessage(R.string.errorGeneralAcceptKey)
                expirationLoading.cancel()
                proceedAfterActionsIgnoreOrReject()
            }
            else -> checkRequestNumberAndUpdateUI()
        }
    }

    private fun checkRequestNumberAndUpdateUI() {
        // Counts include the request on screen: 0 or 1 hides the pending views, 2 shows the
        // second-request view, and 3 or more shows the multiple view.
        when (handler.size()) {
            1, 0 -> screen.hideMultiplePendingRequestViews()
            2 -> screen.showSecondPendingRequest()
            else -> screen.showMultiplePendingRequest()
        }
    }

    //error handling
    @Subscribe
    fun onRedirectError(error: RedirectError) {
        // The flag is set before the queue is cleared, so the later dismissal can report the
        // redirect; with the queue empty, the proceed step slides the dialog away.
        isRedirected = true
        expirationLoading.cancel()
        disableInteractionsAndStopUIAnimations()
        handler.clear()
        proceedAfterActionsIgnoreOrReject()
    }

    @Subscribe
    fun onAcknowledgeWonResponseErrorSubscriber(error: AcknowledgeWonResponseError) {
        // In concurrent mode this event is ignored here.
        if (prefsUseCase.getBooleanPref("no_concurrent_requests")) {
            screen.showActionAcceptFailureWithErrorMessage(R.string.errorCanceledRequestKey)
            expirationLoading.cancel()
            proceedAfterActionsIgnoreOrReject()
        }
    }

    @Subscribe
    fun onRequestLost(requestLost: RequestLost) {
        checkConcurrentRequestsSwitchAndHandleRequestCancelation()
    }

    @Subscribe
    fun onRequestExpired(requestExpired: RequestExpired) {
        checkConcurrentRequestsSwitchAndHandleRequestCancelation()
    }

    @Subscribe
    fun onRideRequest(rideRequestViewState: RideRequestViewState) {
        // A new request only updates the pending counters; it is drawn later, when the queue
        // reaches it.
        checkConcurrentRequestsSwitchAndUpdateUI()
    }

    /**
     * Built fresh from stored preferences on each call, so a response uses the last saved position
     * and not live GPS. The key "longtitude" is read as it stands.
     */
    private fun getDriverPosition(): Location {
        val location = Location(true)
        location.setPosition(LatLng(HelperData.getDoubleValue(prefsUseCase.getStringPref("latitude")),
                HelperData.getDoubleValue(prefsUseCase.getStringPref("longtitude"))))
        location.setSpeed(prefsUseCase.getFloatPref("speed"))
        location.setBearing(prefsUseCase.getIntPref("bearing"))
        location.setHorizontalAccuracy(prefsUseCase.getIntPref("haccuracy"))
        location.setAltitude(prefsUseCase.getFloatPref("altitude"))
        return location
    }

    private fun trackAnalyticsDriverAction(driverAction: DriverAction) {
        when (driverAction) {
            DriverAction.ACCEPT -> leanplumTrackEvent("Driver Request Accepted")
            DriverAction.REJECT -> leanplumTrackEvent("Driver Request Rejected")
            DriverAction.IGNORE -> leanplumTrackEvent("Driver Request Ignored")
        }
    }

    fun leanplumTrackEvent(event: String) {
        // If Leanplum has not started, it is started with the application context and the event is
        // tracked in the callback whether or not the start reported success.
        if (Leanplum.hasStarted()) Leanplum.track(event);
        else {
            Leanplum.start(DriverApplication.getInstance().applicationContext, object : StartCallback() {
                override fun onResponse(success: Boolean) {
                    Leanplum.track(event)
                }
            })
        }
    }

    /**
     * Stops the timer, sound and blinking; unlike destroy, it leaves the bus registration and
     * queue alone.
     */
    fun disableInteractionsAndStopUIAnimations() {
        screen.disableUserInteractions()
        screen.stopTimer()
        screen.stopSoundAndVibration()
        screen.stopBlinkingAnimation()
    }

    /**
     * Clearing the handler drops every queued request without sending any response for them.
     */
    fun destroy() {
        unregister()
        expirationLoading.cancel()
        handler.clear()
        screen.stopSoundAndVibration()
        screen.stopTimer()
    }

    /**
     * A destination counts as present if either its text or its zone is non-empty.
     */
    private fun hasDestination(nextRequest: RideRequestViewState): Boolean {
        return nextRequest.destination.isNotEmpty() || nextRequest.destinationZone.isNotEmpty()
    }
}
