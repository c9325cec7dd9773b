/*
 * Full menu variant. It checks badges, shows the main sections, then refreshes state through the
 * inherited update methods.
 */
package co.ralbelix.driver.presentation.presenters.menu

import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.presentation.screens.MenuScreen

class MenuPresenter(
	screen: MenuScreen,
	account: AccountResponse? = null
) : AbstractMenuPresenter(screen, account) {

	override var shouldCheckBadges: Boolean = true

	/**
	 * The sections are shown first, then the online status, referrals, privacy, chat and app
	 * version are refreshed.
	 */
	override fun updateModeViews() {

		screen.showNotifications()
		screen.showProfile()
		screen.showCards()
        screen.showSettings()
		screen.showHistory()
		screen.showBlog()

		updateOnlineStatus()
		updateReferrals()
		updatePrivacy()
		updateChat()
		updateAppVersion()
	}

}
