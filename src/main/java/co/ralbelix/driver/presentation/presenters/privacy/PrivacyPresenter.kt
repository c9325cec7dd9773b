/*
 * Drives a privacy settings screen through a chain of bus events. initialize runs the account use
 * case, an account response starts the get-settings use case, and that response fills
 * privacyItems. Toggle events edit those items in place, and onNextClicked sends the whole list
 * back through the set-settings use case. Every result arrives at commonSubscriber on the UI bus,
 * which forwards it to a handler method, several of them abstract so subclasses can render the
 * outcome. The subscriber stays registered from initialize until destroy.
 */
package co.ralbelix.driver.presentation.presenters.privacy

import androidx.annotation.CallSuper

import co.ralbelix.common.data.repository.privacy.PrivacyRepository
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.PrivacyGetSettingsError
import co.ralbelix.common.domain.models.PrivacySetSettingsError
import co.ralbelix.common.domain.models.PrivacySettingsUpdate
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.PrivacyUserSettings
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyReadMore
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyToggleChange
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyToggleIntercept
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.data.repository_cached.privacy.PrivacyDataStatic
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.privacy.GetPrivacySettingsUseCase
import co.ralbelix.driver.domain.interactors.privacy.SetPrivacySettingsUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.presentation.presenters.BasePresenter
import co.ralbelix.driver.presentation.screens.privacy.PrivacyScreen

import com.squareup.otto.Subscribe

abstract class PrivacyPresenter(
    private val privacyScreen: PrivacyScreen,
    private val navigator: Navigator = co.ralbelix.common.presentation.components.navigation.Navigator
) : BasePresenter(), Presenter {
    /**
     * Filled only by handleGetSettingsResponse. Reading it earlier, for example through
     * onNextClicked or a toggle event that arrives before settings load, throws
     * UninitializedPropertyAccessException. Items are edited in place, and this same list is what
     * gets saved.
     */
    lateinit var privacyItems: ArrayList<PrivacyToggleItem>

    abstract fun initViews()

    override fun getScreen(): BaseScreen = privacyScreen

    /**
     * Views are set up before the subscriber is registered. Registration happens before
     * getAccount, so the results that come back on the UI bus from the chain it starts can reach
     * commonSubscriber.
     */
    open fun initialize() {
        setOrientation()
        initViews()
        registerSubscriber()
        getAccount()
    }

    /**
     * Any registration exception is printed and swallowed, so initialize goes on to getAccount
     * even if the bus rejects the subscriber.
     */
    private fun registerSubscriber() {
        try {
            BusProvider.getUIBusInstance().register(commonSubscriber)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exceptions are printed and swallowed here too, so destroy does not throw from unregistering.
     */
    private fun unRegisterSubscriber() {
        try {
            BusProvider.getUIBusInstance().unregister(commonSubscriber)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {

    }

    override fun resume() {

    }

    override fun destroy() {
        unRegisterSubscriber()
    }

    override fun stop() {

    }

    override fun start() {

    }

    /**
     * Starts the chain. The outcome comes back as an AccountResponse or GetAccountError event on
     * the bus, not as a return value.
     */
    fun getAccount() {
        executeUseCase(AccountUseCase(AccountRepository))
    }

    /**
     * Saves the toggles as handlePrivacyToggleChange has left them. Nothing in this class hides
     * the loading indicator shown here.
     */
    open fun onNextClicked() {
        privacyScreen.showLoading()
        updatePrivacySettings(this.privacyItems)
    }

    /**
     * Does nothing when PrivacyDataStatic has no cached get link. Otherwise the repository is
     * given that link's client, and the use case is given the link's path.
     */
    private fun getPrivacySettings() {
        val link = PrivacyDataStatic.getMethodPrivacyLink
        link?.let { getMethodLink ->
            executeUseCase(
                GetPrivacySettingsUseCase(
                    getMethodLink.path,
                    PrivacyRepository.getInstance().setCustomClient(getMethodLink)
                )
            )
        }
    }

    /**
     * Wraps the list in PrivacyUserSettings and sends it to the cached set link. If no set link is
     * cached, no request is made.
     */
    fun updatePrivacySettings(privacyToggleList: ArrayList<PrivacyToggleItem>) {
        val link = PrivacyDataStatic.setMethodPrivacyLink
        link?.let { setMethodLink ->
            executeUseCase(
                SetPrivacySettingsUseCase(
                    setMethodLink.path,
                    PrivacyRepository.getInstance().setCustomClient(setMethodLink),
                    PrivacyUserSettings(privacyToggleList)
                )
            )
        }
    }

    /**
     * Matches the event's id against the loaded items and copies only currentValue. If no item has
     * that id, the event is ignored; with duplicate ids, only the first match changes. Example:
     * given items with ids 1 and 2, an event for id 2 carrying true changes only item 2.
     */
    open fun handlePrivacyToggleChange(toggleChangeEvent: CustomEventPrivacyToggleChange) {
        val item = privacyItems.firstOrNull { privacyToggleItem ->
            privacyToggleItem.id == toggleChangeEvent.privacyToggle.id
        }
        item?.run {
            currentValue = toggleChangeEvent.privacyToggle.currentValue
        }
    }

    private fun handleReadMoreClicked(url: String) {
        navigator.navigateToInternalWebView(screen.screenContext, url)
    }

    /**
     * Hides loading and shows the error. The settings request is never made in this case.
     */
    private fun handleAccountError(error: GetAccountError) {
        privacyScreen.hideLoading()
        privacyScreen.showSimpleError(error)
    }

    /**
     * Settings are requested only after the account has loaded; the account data itself is not
     * used here.
     */
    private fun handleAccountResponse() {
        getPrivacySettings()
    }

    /**
     * Subclasses must call super so that privacyItems is set before they read it.
     */
    @CallSuper
    open fun handleGetSettingsResponse(response: PrivacyUserSettings) {
        privacyItems = response.toggleItems
    }

    abstract fun handleGetSettingsError(errorGet: Error)

    abstract fun handleToggleValueIntercept(privacyToggle: PrivacyToggleItem)

    abstract fun handleSetSettingsResponse(response: PrivacySettingsUpdate)

    abstract fun handleSetSettingsError(error: Error)


    /**
     * Opens the URL stored under the "terms_url" preference key.
     */
    fun onTermsClicked() {
        navigator.navigateToInternalWebView(
            screen.screenContext,
            this.getSharedPreferencesString("terms_url")
        )
    }

    /**
     * Does nothing when the cached privacy data has no privacy URL.
     */
    fun onPrivacyPolicyClicked() {
        PrivacyDataStatic.data.privacyUrl?.let { privacyUrl ->
            navigator.navigateToInternalWebView(screen.screenContext, privacyUrl)
        }
    }

    fun updatePrivacyCache() {
        PrivacyDataStatic.data = PrivacyDataStatic.data
    }

    private val commonSubscriber = object {
        @Suppress("unused")
        @Subscribe
        fun onAccountResponse(response: AccountResponse) {
            handleAccountResponse()
        }

        @Suppress("unused")
        @Subscribe
        fun onAccountError(error: GetAccountError) {
            handleAccountError(error)
        }

        @Suppress("unused")
        @Subscribe
        fun onGetPrivacySettingsResponse(response: PrivacyUserSettings) {
            handleGetSettingsResponse(response)
        }

        @Suppress("unused")
        @Subscribe
        fun onGetPrivacySettingsError(errorGet: PrivacyGetSettingsError) {
            handleGetSettingsError(errorGet)
        }

        @Suppress("unused")
        @Subscribe
        fun onSetPrivacySettingsResponse(response: PrivacySettingsUpdate) {
            handleSetSettingsResponse(response)
        }

        @Suppress("unused")
        @Subscribe
        fun onSetPrivacySettingsError(error: PrivacySetSettingsError) {
            handleSetSettingsError(error)
        }

        @Suppress("unused")
        @Subscribe
        fun onPrivacyToggleChange(toggleChangeEvent: CustomEventPrivacyToggleChange) {
            handlePrivacyToggleChange(toggleChangeEvent)
        }

        @Suppress("unused")
        @Subscribe
        fun onToggleValueIntercept(toggleIntercept: CustomEventPrivacyToggleIntercept) {
            handleToggleValueIntercept(toggleIntercept.privacyToggle)
        }

        @Suppress("unused")
        @Subscribe
        fun onReadMoreClicked(readMoreEvent: CustomEventPrivacyReadMore) {
            handleReadMoreClicked(readMoreEvent.url)
        }
    }
}
