/*
 * Presenter for the cancellation rate tabs. The caller assigns rates and, if wanted, defaultTab,
 * then initialize hands today's and this week's rates to showTabs. The lifecycle callbacks do
 * nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.presentation.screens.CancellationRateScreen

class CancellationRatePresenter(private val screen: CancellationRateScreen) :
    BasePresenter(), Presenter {

    /**
     * Must be assigned before initialize().
     */
    lateinit var rates: CancellationRates
    /**
     * Passed to showTabs unchanged; it stays 0 unless it is set before initialize.
     */
    var defaultTab: Int = 0

    fun initialize() {
        // Reading rates before it has been assigned throws UninitializedPropertyAccessException.
        screen.showTabs(rates.today, rates.thisWeek, defaultTab)
    }

    override fun getScreen(): BaseScreen = screen

    override fun getAnalyticsScreenName(): String = CancellationRateScreen::class.java.simpleName

    override fun start() {}
    override fun stop() {}
    override fun resume() {}
    override fun pause() {}
    override fun destroy() {}
    override fun onReloginError() {}
}
