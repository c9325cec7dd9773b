/*
 * Drives the rides breakdown screen, which lists weeks that expand into their daily rides. The
 * caller must set myRides first; initialize then sends an analytics event, registers on the UI bus
 * and shows the weeks. Expanding a week stores its week and list positions and asks the use case
 * for that week's rides. The reply arrives as a DriverWeeklyRides bus event, is matched to the
 * stored positions and then clears them. Tapping a ride opens an internal web view with the stored
 * token. destroy must be called to leave the bus.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.executors.SafeBus
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.DriverEarningsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.interactors.DriverWeeklyRidesUseCase
import co.ralbelix.driver.domain.models.DriverWeeklyRides
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek
import co.ralbelix.driver.presentation.screens.RidesBreakdownScreen

import com.squareup.otto.Subscribe

class RidesBreakdownPresenter (
        private val screen: RidesBreakdownScreen,
        private val navigator: Navigator = Navigator,
        private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase =
                FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository, true),
        private val driverWeeklyRidesUseCase: DriverWeeklyRidesUseCase =
                    DriverWeeklyRidesUseCase(DriverEarningsRepository.INSTANCE),
        private val prefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(SharedPrefsRepository.getInstance()),
        private val uiBus: SafeBus = SafeBus(BusProvider.getUIBusInstance())) :
        BasePresenter(), Presenter {

    /**
     * Must be assigned before initialize or onWeekBreakdownRequested; otherwise lateinit throws.
     */
    lateinit var myRides: Array<RidesBreakdownWeek>
    /**
     * Positions of the most recently requested week. Null means no request is pending.
     */
    private var pendingWeekIndex: Int? = null
    private var pendingListIndex: Int? = null

    /**
     * Only delivered while registered on uiBus, that is, between initialize and destroy.
     */
    @Subscribe
    fun onRidesReceived(driverWeeklyRides: DriverWeeklyRides) {
        respondWithWeek(driverWeeklyRides.days)
    }

    fun initialize() {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.RIDES_SEEN)
        uiBus.register(this)
        screen.showBreakdown(RidesBreakdown(myRides))
    }

    fun onWeekBreakdownRequested(weekIndex: Int, listIndex: Int) {
        // A second request before the first reply overwrites these values. For example, asking for
        // week 2 at list 5 and then week 3 at list 7 shows the first reply at (3, 7), and the
        // second reply finds nothing pending and is dropped.
        pendingWeekIndex = weekIndex
        pendingListIndex = listIndex
        // weekIndex must lie within myRides, or the array access throws.
        requestWeeklyRides(myRides[weekIndex].week)
    }

    fun onRideClicked(webViewUrl: String) {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.RIDE_DETAILS_SEEN)
        // The token is read from the "Token" shared preference on every click.
        navigator.navigateToInternalWebView(screen.screenContext, webViewUrl,
                getString(R.string.rideDetailsKey),
                prefsUseCase.getStringPref("Token"), null, false)
    }

    private fun requestWeeklyRides(weekStart: String) {
        driverWeeklyRidesUseCase.getWeeklyTransactions(weekStart)
    }

    // Shows the received days for the week that was requested last, then clears the pending request
    private fun respondWithWeek(days: Array<RidesBreakdownDay>) {
        // Days arrive without the week data, so a new RidesBreakdownWeek holding only the days is
        // built. If either position is null, nothing is shown.
        pendingWeekIndex?.let {
            val weekRides = RidesBreakdownWeek(days = days)
            pendingListIndex?.let {
                screen.showWeek(pendingWeekIndex!!, pendingListIndex!!, weekRides)
            }
        }
        // Cleared even when nothing was shown, so a reply that was not asked for cannot reuse old
        // positions.
        pendingWeekIndex = null
        pendingListIndex = null
    }

    override fun destroy() {
        uiBus.unregister(this)
        // stateSubscriber comes from BasePresenter and is also removed from this bus.
        uiBus.unregister(stateSubscriber)
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun getScreen(): BaseScreen = screen as BaseScreen

    /**
     * Uses the runtime class of the passed screen, so the name is that of the implementing class.
     */
    override fun getAnalyticsScreenName(): String = screen::class.java.simpleName
    
    override fun onReloginError() {
    }
}
