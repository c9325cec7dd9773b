/*
 * Account privacy screen on top of PrivacyPresenter. initViews shows loading and picks the button
 * layout from the "privacy_url" preference. A settings response ends loading and fills the
 * toggles. Intercepted toggle taps either open a confirmation dialog or are applied at once. Each
 * applied change is copied into privacyItems, and the whole list is sent through
 * updatePrivacySettings. A successful save needs no action.
 */
package co.ralbelix.driver.presentation.presenters.privacy

import co.ralbelix.common.domain.models.PrivacySettingsUpdate
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.PrivacyUserSettings
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyToggleChange
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.driver.presentation.screens.privacy.AccountPrivacyScreen

class AccountPrivacyPresenter(private val privacyScreen: AccountPrivacyScreen) : PrivacyPresenter(privacyScreen) {

	override fun initViews() {
		privacyScreen.initializeViews()
		privacyScreen.showLoading()

		setButtonVisibilities()
	}

	private fun setButtonVisibilities() {
		// A null URL and an empty URL both hide the privacy button.
		if (getSharedPreferencesString("privacy_url").isNullOrEmpty()) {
			privacyScreen.showTermsButtonRounded()
			privacyScreen.hidePrivacyButton()
		} else {
			privacyScreen.showPrivacyButton()
			privacyScreen.showTermsButtonBottomRounded()
		}
	}

	override fun handleGetSettingsResponse(response: PrivacyUserSettings) {
		// The base handling runs before loading ends and the toggles are filled.
		super.handleGetSettingsResponse(response)
		privacyScreen.hideLoading()

		privacyScreen.initializeToggles(response.toggleItems)
	}

	override fun onReloginError() {
	}

	override fun handleSetSettingsResponse(response: PrivacySettingsUpdate) {
	}

	/**
	 * Only the load error hides the loading view. Saving never shows it.
	 */
	override fun handleGetSettingsError(error: Error) {
		privacyScreen.hideLoading()
		privacyScreen.showSimpleError(error)
	}

	override fun handleSetSettingsError(error: Error) {
		privacyScreen.showSimpleError(error)
	}

	override fun handlePrivacyToggleChange(toggleChangeEvent: CustomEventPrivacyToggleChange) {
		// Toggle change events skip interception and are stored straight away.
		updatePrivacyItem(toggleChangeEvent.privacyToggle)
	}

	override fun handleToggleValueIntercept(toggleItem: PrivacyToggleItem) {
		// The item still holds its old value: switching off needs a double confirmation, while
		// switching on applies at once.
		if (toggleItem.currentValue) {
			privacyScreen.showDoubleConfirmationDialog(toggleItem)
		} else {
			onToggleDisabled(toggleItem)
		}

	}

	fun onToggleDisabled(toggleItem: PrivacyToggleItem) {
		// The value is flipped here. An item arriving with false is saved as true.
		toggleItem.currentValue = !toggleItem.currentValue
		updatePrivacyItem(toggleItem)
		// The screen toggle is updated after the save request is made.
		privacyScreen.updateToggleValue(toggleItem)
	}

	fun updatePrivacyItem(toggleItem: PrivacyToggleItem) {
		// Items are matched by id. If there is no match, nothing changes locally, but the full
		// list is still sent.
		privacyItems.firstOrNull { it.id == toggleItem.id }?.let { it.currentValue = toggleItem.currentValue }
		updatePrivacySettings(privacyItems)
	}

	override fun getAnalyticsScreenName(): String {
		return "tb_account_privacy"
	}
}
