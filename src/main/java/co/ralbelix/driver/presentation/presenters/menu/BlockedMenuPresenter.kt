/*
 * Menu variant for a blocked account. It turns off badge checks and hides most menu entries,
 * without any status refresh.
 */
package co.ralbelix.driver.presentation.presenters.menu

import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.presentation.screens.MenuScreen

class BlockedMenuPresenter(screen: MenuScreen, account: AccountResponse?) : AbstractMenuPresenter(screen, account) {

    override var shouldCheckBadges: Boolean = false

    /**
     * This only hides entries. It refreshes nothing.
     */
    override fun updateModeViews() {

        screen.hideNotifications()
        screen.hideProfile()
        screen.hideCards()
        screen.hideSettings()
        screen.hideChat()
        screen.hideBlog()
        screen.hideTerms()

    }

}
