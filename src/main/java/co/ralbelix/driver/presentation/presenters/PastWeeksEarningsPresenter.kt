/*
 * Presents the past weeks' earnings list. initialize sends a Firebase "past weeks earnings seen"
 * event and then hands the list to the screen, and tapping a week shows that week's breakdown. The
 * analytics use case defaults to one built on FirebaseAnalyticsRepository but can be passed in,
 * for example in tests. Each lifecycle and relogin callback does nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings
import co.ralbelix.driver.presentation.screens.PastWeeksEarningsScreen

class PastWeeksEarningsPresenter (
        private val screen: PastWeeksEarningsScreen,
        private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase =
                FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository, true)): BasePresenter(), Presenter {

    fun initialize(data: ArrayList<PastWeekEarnings>) {
        trackEvent()
        screen.setListData(data)
    }

    private fun trackEvent() {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.PAST_WEEKS_EARNINGS_SEEN)
    }

    fun onItemClicked(week: PastWeekEarnings) {
        screen.showBreakdown(week.breakdown)
    }


    override fun getScreen(): BaseScreen = screen as BaseScreen

    /**
     * Takes the name from the screen interface type rather than from the runtime class of the
     * passed screen.
     */
    override fun getAnalyticsScreenName(): String = PastWeeksEarningsScreen::class.java.simpleName

    override fun onReloginError() {}

    override fun destroy() {}

    override fun pause() {}

    override fun resume() {}

    override fun start() {}

    override fun stop() {}

}
