/*
 * Shows the acceptance-rate tabs. The caller assigns rates, and defaultTab if needed, before
 * calling initialize, which hands today's and this week's rates to the screen along with the tab
 * to select first.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.presentation.screens.AcceptanceRateScreen

class AcceptanceRatePresenter(private val screen: AcceptanceRateScreen) :
    BasePresenter(), Presenter {

    /**
     * This must be set before initialize, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rates: AcceptanceRates
    /**
     * This is the index of the tab selected at first. It stays 0 unless the caller changes it
     * before initialize.
     */
    var defaultTab: Int = 0

    fun initialize() {
        showTabs()
    }

    private fun showTabs() {
        val today = rates.today
        screen.showTabs(today, rates.thisWeek, defaultTab)
    }

    override fun getScreen(): BaseScreen = screen

    override fun getAnalyticsScreenName(): String = AcceptanceRateScreen::class.java.simpleName

    /**
     * The lifecycle hooks are empty because all the state is supplied before initialize.
     */
    override fun start() {

    }

    override fun stop() {

    }

    override fun resume() {

    }

    override fun pause() {

    }

    override fun destroy() {

    }

    override fun onReloginError() {

    }
}
