/*
 * Minimal presenter that binds a TestScreen to BasePresenter and Presenter. It returns the screen
 * and, for analytics, the screen's runtime class name, and each lifecycle and relogin callback
 * does nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.presentation.screens.TestScreen

class TestPresenter (
        private val screen: TestScreen): BasePresenter(), Presenter {

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun getAnalyticsScreenName(): String = screen::class.java.simpleName

    override fun onReloginError() {
    }

    override fun destroy() {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun start() {
    }

    override fun stop() {
    }

}
