/*
 * Loads driver earnings for the tabbed earnings screen over an Otto UI bus and logs which tab is
 * viewed. `initialize()` sends an analytics event, registers on the bus, and then requests
 * earnings with a loading state shown. The result comes back as a `DriverEarnings` or
 * `DriverEarningsError` event to the `@Subscribe` methods, which show the tabs or an error. A
 * retry repeats the request, and `destroy()` unregisters from the bus.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.executors.SafeBus
import co.ralbelix.common.domain.repository.analytics.AnalyticsDataSource
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.DriverEarningsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.interactors.DriverEarningsUseCase
import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.errors.DriverEarningsError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarningsDetails
import co.ralbelix.driver.presentation.screens.DriverEarningsScreen

import com.squareup.otto.Subscribe

class DriverEarningsPresenter(
    private val screen: DriverEarningsScreen,
    private val earningsUseCase: DriverEarningsUseCase = DriverEarningsUseCase(
        DriverEarningsRepository.INSTANCE as DriverEarningsDataSource
    ),
    private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(
        FirebaseAnalyticsRepository,
        true
    ),
    private val uiBus: SafeBus = SafeBus(BusProvider.getUIBusInstance())
) : BasePresenter(), Presenter {

    /**
     * Holds the most recent earnings delivered by the bus, and is null until the first one
     * arrives.
     */
    private var latestEarnings: DriverEarnings? = null
    fun initialize() {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.EARNINGS_SEEN)
        // Registration comes before the request, so the subscriber is already on the bus when a
        // result is posted.
        uiBus.register(this)
        requestDriverStats()
    }

    @Subscribe
    fun onEarningsReceived(driverEarnings: DriverEarnings) {
        // The day and week figures feed the two tabs, and loading is hidden only after they are
        // set.
        latestEarnings = driverEarnings
        screen.showTabs(driverEarnings.today, driverEarnings.thisWeek)
        screen.hideLoading()
        screen.showData()
    }

    @Subscribe
    fun onStatsError(driverEarningsError: DriverEarningsError) {
        // The error event is not examined, and any failure shows the same error state.
        screen.showError()
    }

    fun onEarningsTabSelected(mode: FragmentDriverEarningsDetails.Mode) {
        // There is one analytics event for each of the two modes, DAILY and WEEKLY.
        val event: FirebaseAnalyticsEvents = when (mode) {
            FragmentDriverEarningsDetails.Mode.DAILY ->  {
                FirebaseAnalyticsEvents.DAILY_EARNINGS_SEEN
            }
            FragmentDriverEarningsDetails.Mode.WEEKLY -> {
                FirebaseAnalyticsEvents.WEEKLY_EARNINGS_SEEN
            }
        }
        firebaseAnalyticsUseCase.sendEvent(event)
    }

    private fun requestDriverStats() {
        // Loading is shown first and cleared when `onEarningsReceived` handles the result.
        screen.showLoading()
        earningsUseCase.getEarnings()
    }

    fun retryClicked() {
        requestDriverStats()
    }

    // Required overrides

    override fun start() {}
    override fun pause() {}
    override fun resume() {}
    override fun stop() {}
    /**
     * Unregistering here stops later bus events from reaching this presenter or the inherited
     * `stateSubscriber` once the screen is gone.
     */
    override fun destroy() {
        uiBus.unregister(this)
        uiBus.unregister(stateSubscriber)
    }

    override fun onReloginError() {}
    override fun getScreen(): BaseScreen {
        return screen as BaseScreen
    }

    override fun getAnalyticsScreenName(): String {
        return DriverEarningsScreen::class.java.simpleName
    }
}
