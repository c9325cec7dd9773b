/*
 * Runs the driver's beat-queue flow: a repeating task polls either the list of available queues
 * or, once a queue is chosen, that queue's status, and the answers come back as bus events routed
 * through one subscriber object. Location updates turn the latest queue list into a
 * distance-sorted list of enterable queues and offer the nearest one that was not ignored in the
 * last two minutes. Accepting an offer stops polling and asks the presenter for a status change;
 * the status-change event then sends the join request, and join, leave and start-ride answers
 * update the shared-preference keys that restoreQueueStatus and isInQueue read back. initialize
 * must run before any start, stop or restore call, and terminateBeatQueueTask undoes both of its
 * steps.
 */
package co.ralbelix.driver.presentation.utils

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.Location
import co.ralbelix.common.presentation.components.AppForegroundDetector
import co.ralbelix.common.presentation.utils.RepeatableTask
import co.ralbelix.driver.data.repository.beatQueue.BeatQueueAvailabilityRepository
import co.ralbelix.driver.domain.interactors.beatQueue.BeatQueueAvailabilityUseCase
import co.ralbelix.driver.domain.interactors.beatQueue.BeatQueueStatusUseCase
import co.ralbelix.driver.domain.interactors.beatQueue.JoinBeatQueueUseCase
import co.ralbelix.driver.domain.interactors.beatQueue.LeaveBeatQueueUseCase
import co.ralbelix.driver.domain.interactors.beatQueue.StartBeatQueueRideUseCase
import co.ralbelix.driver.domain.models.BeatQueue
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventChangeStatus
import co.ralbelix.driver.domain.models.RideRequestViewState
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueListResponse
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueStatusResponse
import co.ralbelix.driver.domain.models.beatQueue.JoinBeatQueueResponse
import co.ralbelix.driver.domain.models.beatQueue.LeaveBeatQueueResponse
import co.ralbelix.driver.domain.models.beatQueue.StartQueueRideResponse
import co.ralbelix.driver.domain.models.errors.ChangeStatusError
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueAvailabilityError
import co.ralbelix.driver.domain.models.errors.beatQueue.BeatQueueStatusError
import co.ralbelix.driver.domain.models.errors.beatQueue.JoinBeatQueueError
import co.ralbelix.driver.domain.models.errors.beatQueue.LeaveBeatQueueError
import co.ralbelix.driver.domain.models.errors.beatQueue.StartQueueRideError
import co.ralbelix.driver.presentation.presenters.DefaultPresenter
import co.ralbelix.driver.presentation.screens.DefaultScreen
import com.google.gson.Gson
import com.squareup.otto.Subscribe

/**
 * Keeps all queue state in plain fields that are changed both by the public entry points and by
 * the bus callbacks below.
 */
class BeatQueueDelegate(
    private val screen: DefaultScreen,
    private val presenter: DefaultPresenter,
    private val acceptedManager: AcceptedRequestsManager
) {
    /**
     * Assigned only in initializeBeatQueueTask, so startBeatQueueTask and the response handlers
     * fail if initialize has not run.
     */
    private lateinit var beatQueueTask: RepeatableTask
    /**
     * 6 * 1000 = 6000 ms between polls; converted to Long when the task is built.
     */
    private val interval = 6 * 1000
    /**
     * True between startBeatQueueTask and stopBeatQueueTask; the status handlers use it to drop
     * answers that arrive after polling stopped.
     */
    private var isTaskRunning = false

    /**
     * Once this is set, each tick polls this queue's status instead of the availability list.
     */
    private var queueWaitingIn: BeatQueue? = null
    /**
     * While non-null, handleOnBackPressed returns true.
     */
    private var queueWaitingInStatus: BeatQueueStatusResponse? = null

    /**
     * Set by onQueueAccepted and cleared by the join or status-change answers; while true, ticks
     * send no request.
     */
    private var enterExitQueueInProgress = false

    /**
     * With calculationInterval, limits nearby-queue recalculation to once per 3000 ms: computed at
     * t=10000, a location at 12500 is skipped (2500 < 3000) and one at 13000 recalculates.
     */
    private var lastCalculatedQueuesAt: Long = 0L
    private val calculationInterval: Long = 3000L
    private var hasRecentlyCalculatedQueues: Boolean = false

    /**
     * Latest list from the availability poll; calculateDistance writes distances into these same
     * objects.
     */
    private var beatQueues: List<BeatQueue>? = null
    /**
     * Only queues flagged isValidToEnter, nearest first.
     */
    private var queuesNearby: List<BeatQueue>? = null
    // Queue id -> time the queue was ignored; entries expire after ignoreQueueTime
    private val ignoredQueues: MutableMap<String, Long> = mutableMapOf()
    /**
     * 120 * 1000 = 120000 ms before an ignored queue can be offered again.
     */
    private val ignoreQueueTime: Long = 120 * 1000L

    /**
     * Registered on the UI bus by initialize; each method forwards one event type to a handler
     * below.
     */
    private val beatQueueDelegateSubscribers = object {
        @Subscribe
        fun onBeatQueueAvailabilityResponse(response: BeatQueueListResponse) {
            // Runs before the null check, as in the status handlers, so an answer without a list
            // still leads to the next poll.
            beatQueueTask.interval()
            // A null list keeps the previous beatQueues.
            val queues = response.qList ?: return
            updateQueues(queues)
        }

        @Subscribe
        fun onBeatQueueAvailabilityError(beatQueueAvailabilityError: BeatQueueAvailabilityError) {
            beatQueueTask.interval()
        }

        @Subscribe
        fun onBeatQueueStatusResponse(statusResponse: BeatQueueStatusResponse) {
            handleQueueStatusResponse(statusResponse)
        }

        @Subscribe
        fun onBeatQueueStatusError(statusError: BeatQueueStatusError) {
            handleQueueStatusError(statusError)
        }

        @Subscribe
        fun onRideRequest(rideRequestViewState: RideRequestViewState) {
            // An incoming ride request closes any open queue offer, its sound, and the queue-full
            // error.
            if (screen.isQueueModalShowing()) {
                screen.hideNearbyQueueAlert()
                screen.stopQueueAlertSound()
            }
            if (screen.isShowingQueueFullError()) {
                screen.dismissFullQueueError()
            }
        }

        @Subscribe
        fun onJoinBeatQueueResponse(joinBeatQueueResponse: JoinBeatQueueResponse) {
            handleJoinQueueResponse(joinBeatQueueResponse)
        }

        @Subscribe
        fun onJoinBeatQueueError(statusError: JoinBeatQueueError) {
            handleJoinQueueError(statusError)
        }

        @Subscribe
        fun onChangeStatusCustomEvent(status: CustomEventChangeStatus) {
            // Arrives after presenter.changeStatus; handleEnterQueueLogic sends the join only when
            // the driver is no longer available and a queue is chosen.
            handleEnterQueueLogic(queueWaitingIn)
        }

        @Subscribe
        fun onChangeStatusError(error: ChangeStatusError) {
            screen.hideNearbyQueueAlert()
            // A failed status change abandons the entry: the chosen queue is dropped and
            // availability polling restarts.
            enterExitQueueInProgress = false
            queueWaitingIn = null
            startBeatQueueTask()
        }

        @Subscribe
        fun onLeaveQueueSuccess(response: LeaveBeatQueueResponse) {
            handleLeaveQueueSuccess()
        }

        @Subscribe
        fun onLeaveQueueError(error: LeaveBeatQueueError) {
            handleLeaveQueueError(error)
        }

        @Subscribe
        fun onAppStatusChanged(status: AppForegroundDetector.AppStatus) {
            handleAppVisibilityChanged(status)
        }

        @Subscribe
        fun onStartRideSuccess(response: StartQueueRideResponse) {
            handleStartRideSuccess()
        }

        @Subscribe
        fun onStartRideError(error: StartQueueRideError) {
            handleStartRideError(error)
        }
    }

    /**
     * True while acceptedManager reports an accepted request; this blocks nearby-queue offers.
     */
    private val hasIncomingOrAcceptedCalls: Boolean
        get() = acceptedManager.hasAccepted()

    /**
     * Subscribers are registered before the task exists, so a callback that calls
     * beatQueueTask.interval() must not arrive before this returns.
     */
    fun initialize() {
        registerBeatQueueSubscribers()
        initializeBeatQueueTask()
    }

    private fun initializeBeatQueueTask() {
        // The listener forwards each tick to onTaskUpdateActions; the finish callback does
        // nothing.
        beatQueueTask = RepeatableTask(interval.toLong(), object : RepeatableTask.TaskListener {
            override fun onTaskUpdate() {
                onTaskUpdateActions()
            }

            override fun onTaskFinished() {
                onTaskFinishedActions()
            }
        })
    }

    private fun registerBeatQueueSubscribers() {
        // Any exception from registering is printed and swallowed rather than passed to the
        // caller.
        try {
            BusProvider.getUIBusInstance().register(beatQueueDelegateSubscribers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unRegisterBeatQueueSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(beatQueueDelegateSubscribers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleLeaveQueueError(error: LeaveBeatQueueError) {
        screen.hideGenericLoading()
        screen.showSimpleError(error)
    }

    /**
     * Leaving counts as ignoring the queue, so it is not offered again for two minutes; state and
     * prefs are then cleared and the driver goes available.
     */
    private fun handleLeaveQueueSuccess() {
        screen.hideQueueErrorPanel(0)
        screen.hideGenericLoading()
        queueWaitingIn?.let { onQueueIgnored(it) }
        queueWaitingIn = null
        queueWaitingInStatus = null
        goAvailable()
    }

    private fun handleQueueStatusResponse(statusResponse: BeatQueueStatusResponse) {
        // An answer to a poll sent before the task stopped (the ride started) is stale: its
        // interval() call would send one more poll.
        if (!isTaskRunning) return
        screen.hideQueueErrorPanel(0)
        beatQueueTask.interval()
        queueWaitingInStatus = statusResponse

        // Persisted so restoreQueueStatus can rebuild the views from ACTIVE_QUEUE_STATUS_KEY.
        storeStatusInPrefs(statusResponse)
        screen.updateQueueStatusViews(statusResponse, queueWaitingIn?.name ?: "")
    }

    private fun handleQueueStatusError(error: BeatQueueStatusError) {
        // Stale as well: after start_ride the server no longer has the driver in the queue.
        if (!isTaskRunning) return
        beatQueueTask.interval()
        // When the server no longer has the driver in the queue, the stored queue and views are
        // cleared; network or Retrofit failures show the error panel, and anything else shows a
        // generic error.
        if (error.isNotInQueue()) {
            goAvailable()
            queueWaitingIn = null
            queueWaitingInStatus = null
        } else if (error.isNetworkTypeError || error.hasRetrofitError()) {
            screen.showQueueErrorPanel(0)
        } else {
            screen.showSimpleError(error)
        }
    }

    private fun handleEnterQueueLogic(queueWaitingIn: BeatQueue?) {
        // Only a driver who is no longer available and has a chosen queue gets a join request.
        if (!presenter.isAvailable && queueWaitingIn != null) {
            JoinBeatQueueUseCase(
                queueWaitingIn.id,
                BeatQueueAvailabilityRepository.getInstance()
            ).execute()
        }
    }

    private fun handleJoinQueueResponse(beatQueue: JoinBeatQueueResponse) {
        screen.hideNearbyQueueAlert()

        screen.closeMenu()

        // The join answer is converted to a status, stored and persisted, and the queue itself is
        // persisted, so both pref keys are set before polling resumes.
        queueWaitingInStatus = beatQueue.toQueueStatus()
        queueWaitingInStatus?.let { storeStatusInPrefs(it) }
        queueWaitingIn?.let { storeQueueInPrefs(it) }

        enterExitQueueInProgress = false

        screen.showQueueStatusViews(true, false)
        val response: BeatQueueStatusResponse = beatQueue.toQueueStatus()
        screen.updateQueueStatusViews(response, queueWaitingIn?.name ?: "")

        // Because queueWaitingIn is still set, the restarted task now polls this queue's status.
        startBeatQueueTask()
    }

    private fun handleJoinQueueError(error: JoinBeatQueueError) {
        screen.hideNearbyQueueAlert()
        enterExitQueueInProgress = false
        // An already-in-queue error keeps the chosen queue, so the restarted task keeps polling
        // its status.
        if (!error.isErrorAlreadyInQueue()) {
            queueWaitingIn = null
        }
        startBeatQueueTask()

        // In that case the queue is persisted and the status views are shown; the return skips the
        // pref clearing and error display below.
        if (error.isErrorAlreadyInQueue()) {
            queueWaitingIn?.let {
                storeQueueInPrefs(it)
                screen.showQueueStatusViews(true, false)
                return
            }
        }

        // Empty strings make isInQueue return false.
        presenter.storeSharedPreferences(ACTIVE_QUEUE_KEY, "")
        presenter.storeSharedPreferences(ACTIVE_QUEUE_STATUS_KEY, "")

        if (!presenter.isAvailable) {
            presenter.changeStatus(false)
        }

        if (error.isNetworkTypeError || error.hasRetrofitError()) {
            screen.showNoInternetError()
        } else if (error.isErrorQueueFull()) {
            screen.showQueueFullError()
        } else {
            screen.showSimpleError(error)
        }
    }

    private fun storeQueueInPrefs(queueWaitingIn: BeatQueue) {
        presenter.storeSharedPreferences(ACTIVE_QUEUE_KEY, Gson().toJson(queueWaitingIn))
    }

    private fun storeStatusInPrefs(statusResponse: BeatQueueStatusResponse) {
        presenter.storeSharedPreferences(ACTIVE_QUEUE_STATUS_KEY, Gson().toJson(statusResponse))
    }

    private fun onTaskUpdateActions() {
        // Skips the whole tick while a join or status change is pending.
        if (enterExitQueueInProgress) {
            return
        }
        when {
            queueWaitingIn != null -> getBeatQueueStatus(
                queueWaitingIn!!.id
            )

            else -> getBeatQueueAvailability()
        }
    }

    private fun onTaskFinishedActions() {}

    private fun getBeatQueueStatus(queueId: String) {
        BeatQueueStatusUseCase(
            queueId, BeatQueueAvailabilityRepository.getInstance()
        ).execute()
    }

    private fun getBeatQueueAvailability() {
        BeatQueueAvailabilityUseCase(BeatQueueAvailabilityRepository.getInstance()).execute()
    }

    fun onQueueLeaveRequested() {
        screen.showLeaveQueueConfirmationDialog()
    }

    /**
     * Does nothing when no queue is chosen; otherwise a loading view stays until the leave answer
     * arrives.
     */
    fun onQueueExited() {
        if(queueWaitingIn != null) {
            screen.showGenericLoading()
            leaveBeatQueue(queueWaitingIn!!)
        }
    }

    private fun leaveBeatQueue(beatQueue: BeatQueue) {
        LeaveBeatQueueUseCase(
            beatQueue.id, BeatQueueAvailabilityRepository.getInstance()
        ).execute()
    }

    fun terminateBeatQueueTask() {
        stopBeatQueueTask()
        unRegisterBeatQueueSubscribers()
    }

    /**
     * Cancels a running schedule before startNow so that only one schedule is active at a time.
     */
    fun startBeatQueueTask() {
        if (isTaskRunning) {
            beatQueueTask.cancel()
        }
        beatQueueTask.startNow()
        beatQueueTask.setSmartPolling(true)
        isTaskRunning = true
    }

    fun stopBeatQueueTask() {
        // The alert sound stops even when the task was not running.
        screen.stopQueueAlertSound()
        if (!isTaskRunning) {
            return
        }
        beatQueueTask.cancel()
        isTaskRunning = false
    }

    fun handleOnBackPressed(): Boolean {
        // True while a queue status is known or the fake-ride flag is stored.
        return queueWaitingInStatus != null || presenter.getSharedPreferencesBoolean(FAKE_RIDE_KEY)
    }

    /**
     * Gson returns null for empty input, so an empty serialized queue leaves queueWaitingIn null,
     * and the restarted task polls availability.
     */
    fun restoreQueueStatus(serializedQueue: String, serializedStatus: String) {
        queueWaitingIn = deserializeJson(serializedQueue, BeatQueue::class.java)
        queueWaitingInStatus =
            deserializeJson(serializedStatus, BeatQueueStatusResponse::class.java)
        startBeatQueueTask()
        screen.showQueueStatusViews(true, false)
        // Views are filled only when both the queue and its status were deserialized.
        queueWaitingIn?.let { queue ->
            queueWaitingInStatus?.let { status ->
                screen.updateQueueStatusViews(status, queue.name)
            }
        }
    }

    private fun <T> deserializeJson(serialized: String, clazz: Class<T>): T? {
        return Gson().fromJson(serialized, clazz)
    }

    fun restoreFakeRide() {
        screen.showQueueStatusViews(false, true)
    }

    fun onClaimedRide() {
        if (screen.isQueueModalShowing()) {
            screen.hideNearbyQueueAlert()
        }
    }

    private fun getHasRecentlyCalculatedQueues(): Boolean {
        // Example: with lastCalculatedQueuesAt at 0, any realistic current time gives false, so
        // the first location always recalculates.
        return System.currentTimeMillis() - lastCalculatedQueuesAt < calculationInterval
    }

    fun onLocationUpdated(location: Location) {
        // The steps run in this order so that distances are fresh and expired ignores are gone
        // before an offer is chosen.
        if (beatQueues.orEmpty().isNotEmpty() && !getHasRecentlyCalculatedQueues()) {
            constructValidNearbyQueues(location)
            updateIgnoredQueues()
            showNextNearbyQueue()
            lastCalculatedQueuesAt = System.currentTimeMillis()
        }
    }

    fun onGpsError() {
        if (screen.isQueueModalShowing()) {
            screen.hideNearbyQueueAlert()
            screen.stopQueueAlertSound()
        }
    }

    /**
     * An entry ignored at t=0 survives at now=120000 (not greater than 120000) and is removed at
     * 120001.
     */
    private fun updateIgnoredQueues() {
        val now = System.currentTimeMillis()
        val iterator = ignoredQueues.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (now - entry.value > ignoreQueueTime) {
                iterator.remove()
            }
        }
    }

    private fun showNextNearbyQueue() {
        if (!shouldShowNearbyQueue()) {
            return
        }
        // Offers only the first queue, in distance order, that is not ignored, then returns; the
        // sound plays only when the screen is not minimized.
        queuesNearby.orEmpty().forEach { queue ->
            if (!ignoredQueues.containsKey(queue.id)) {
                hideNotNeededViews()
                screen.showNearbyQueueAlert(queue)
                if (!screen.isMinimized) {
                    screen.playQueueAlertSound()
                }
                return
            }
        }
    }

    private fun handleAppVisibilityChanged(status: AppForegroundDetector.AppStatus) {
        // Minimizing stops the sound; returning to the foreground plays it again only while the
        // offer is open.
        if (status.isMinimized()) {
            screen.stopQueueAlertSound()
        } else {
            if (screen.isQueueModalShowing()) {
                screen.playQueueAlertSound()
            }
        }
    }

    private fun hideNotNeededViews() {
        if (screen.isMenuOpened()) {
            screen.closeMenu()
        }
        // Asked every time an offer is shown, even when no rating modal is open.
        presenter.dismissRatingModal()
    }

    private fun shouldShowNearbyQueue(): Boolean {
        // An offer needs nearby queues and no accepted calls, no open queue modal, cancel message
        // or queue-full error, and no accepted requests on screen.
        return queuesNearby.orEmpty()
            .isNotEmpty() && !hasIncomingOrAcceptedCalls && !screen.isQueueModalShowing() && !screen.isCancelMessageShowing() && !screen.hasAcceptedRequests() && !screen.isShowingQueueFullError()
    }

    private fun constructValidNearbyQueues(location: Location) {
        // Distances are written into the shared BeatQueue objects before filtering, so
        // queuesNearby sorts by values from this location.
        beatQueues?.forEach { queue ->
            calculateDistance(queue, location)
        }
        queuesNearby = beatQueues?.filter { queue -> queue.isValidToEnter }?.sortedBy {
            it.distance
        }
    }

    private fun calculateDistance(queue: BeatQueue, location: Location) {
        // toInt truncates a fractional distance toward zero, so 152.9 becomes 152.
        queue.distance = location.distanceTo(queue.latLng.toLocation()).toInt()
    }

    fun updateQueues(queues: List<BeatQueue>) {
        // Replaces the list without recalculating; nearby queues change only on the next location
        // update after the throttle.
        beatQueues = queues
    }

    fun onQueueAccepted(beatQueue: BeatQueue) {
        // Polling stops first so that no tick runs while the status change and join are pending;
        // the status-change event continues the flow.
        stopBeatQueueTask()
        enterExitQueueInProgress = true
        queueWaitingIn = beatQueue
        presenter.changeStatus(false)
    }

    fun isQueueEnteringInProgress(): Boolean {
        return enterExitQueueInProgress
    }

    private fun goAvailable() {
        // Clears both stored keys and the status views; the status change is requested only when
        // the driver is not available.
        presenter.storeSharedPreferences(ACTIVE_QUEUE_KEY, "")
        presenter.storeSharedPreferences(ACTIVE_QUEUE_STATUS_KEY, "")
        screen.hideQueueStatusViews()
        if (!presenter.isAvailable) {
            presenter.changeStatus(false)
        }
    }

    fun onStartRideRequested() {
        screen.showQueueStartRideConfirmation()
    }

    fun onStartRideConfirmed() {
        if (queueWaitingIn != null) {
            screen.showGenericLoading()
            // Polling stops before the request, so status answers that arrive afterwards are
            // dropped by the isTaskRunning checks.
            stopBeatQueueTask()
            val queue = queueWaitingIn!!
            StartBeatQueueRideUseCase(
                queue.id,
                BeatQueueAvailabilityRepository.getInstance()
            ).execute()
        }
    }

    private fun handleStartRideSuccess() {
        screen.hideGenericLoading()
        screen.hideQueueViewsAndShowFakeRide()
        presenter.storeSharedPreferences(ACTIVE_QUEUE_KEY, "")
        presenter.storeSharedPreferences(ACTIVE_QUEUE_STATUS_KEY, "")
        // The fake-ride flag replaces the queue keys; restoreFakeRide and handleOnBackPressed read
        // this state.
        presenter.storeSharedPreferences(FAKE_RIDE_KEY, true)
    }

    private fun handleStartRideError(error: StartQueueRideError) {
        screen.hideGenericLoading()
        // On failure the driver stays in the queue, so status polling resumes.
        startBeatQueueTask()
        screen.showSimpleError(error)
    }

    fun onEndRideRequested() {
        // Clears the fake-ride flag and all queue state before going available.
        presenter.storeSharedPreferences(FAKE_RIDE_KEY, false)
        queueWaitingIn = null
        queueWaitingInStatus = null
        goAvailable()
    }

    fun onQueueIgnored(beatQueue: BeatQueue) {
        screen.stopQueueAlertSound()
        // A repeated ignore of the same id overwrites the time and restarts the two-minute window.
        ignoredQueues[beatQueue.id] = System.currentTimeMillis()
    }

    /**
     * Wraps a LatLng in a new Location so Location.distanceTo can measure from the driver's
     * position.
     */
    private fun LatLng.toLocation(): Location = Location().also {
        it.position = this
    }

    fun isInQueue(): Boolean {
        // Non-empty only while a queue is stored; goAvailable, join errors and a started ride
        // write an empty string.
        return presenter.getSharedPreferencesString(ACTIVE_QUEUE_KEY, "").isNotEmpty()
    }

    private companion object {
        /**
         * Keys shared with the presenter's preferences; the two queue keys hold Gson JSON and
         * FAKE_RIDE_KEY holds a Boolean.
         */
        const val ACTIVE_QUEUE_KEY = "active_queue"
        const val ACTIVE_QUEUE_STATUS_KEY = "active_queue_status"
        const val FAKE_RIDE_KEY = "fake_ride_active"
    }
}
