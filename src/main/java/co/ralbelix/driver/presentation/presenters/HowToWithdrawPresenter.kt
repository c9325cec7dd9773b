/*
 * Presenter for a screen with no logic of its own: initialize, relogin handling and every
 * lifecycle hook do nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.presentation.screens.HowToWithdrawScreen

class HowToWithdrawPresenter(private val screen: HowToWithdrawScreen) : BasePresenter(), Presenter {

    override fun onReloginError() = Unit

    fun initialize() = Unit

    /**
     * Takes the runtime class of the passed screen, so analytics records the concrete
     * implementation's name.
     */
    override fun getAnalyticsScreenName() = screen::class.java.simpleName

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun destroy() = Unit

    override fun start() = Unit

    override fun resume() = Unit

    override fun stop() = Unit

    override fun pause() = Unit

}
