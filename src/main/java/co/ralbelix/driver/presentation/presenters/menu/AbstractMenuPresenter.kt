/*
 * Drives the driver app's side menu. It fills a MenuScreen from the account, shared preferences
 * and badge results, and turns menu taps into navigation, alerts or use-case runs. initialize must
 * run first: it registers three lazily built UI-bus subscribers, then pushes the common and
 * mode-specific views. The badge subscriber is registered only when the subclass sets
 * shouldCheckBadges, and destroy removes the same set. Bus events either update the screen in
 * place or install a BlockedMenuPresenter or MenuPresenter on the screen, depending on the
 * "blocked" preference. resume limits badge fetches to one per 30 seconds, and a badge error
 * resets that timer.
 */
package co.ralbelix.driver.presentation.presenters.menu

import android.os.Handler
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.data.repository.BadgesRepository
import co.ralbelix.driver.data.repository.ReadBlogRepository
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.Account.ClearPushTokenUseCase
import co.ralbelix.driver.domain.interactors.GetBadgesUseCase
import co.ralbelix.driver.domain.interactors.ReadBlogUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventChangeStatus
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventExitApp
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventUpdatePresenter
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.RequestsHandler
import co.ralbelix.driver.domain.models.badges.GetBadgesResponse
import co.ralbelix.driver.domain.models.errors.GetBadgesError
import co.ralbelix.driver.presentation.presenters.BasePresenter
import co.ralbelix.driver.presentation.screens.MenuScreen
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager
import com.squareup.otto.Subscribe
import java.util.HashMap

/**
 * Base for the menu presenters. account is mutable because update events replace it, and the
 * default arguments pass the shared RequestsHandler, AcceptedRequestsManager and Navigator
 * objects.
 */
abstract class AbstractMenuPresenter(
        val menuScreen: MenuScreen,
        private var account: AccountResponse?,
        val handler: RequestsHandler = RequestsHandler,
        val acceptedManager: AcceptedRequestsManager = AcceptedRequestsManager,
        private val navigator: Navigator = Navigator
) : BasePresenter(), Presenter {
    /**
     * Milliseconds of the last badge request, where 0 means none yet or the last one failed, so
     * resume's elapsed-time check passes at once.
     */
    private var badgeRefreshTimestamp: Long = 0

    /**
     * Read by subscribe, unsubscribe and resume, so it must keep the same value between subscribe
     * and unsubscribe or the registered and unregistered subscriber sets differ.
     */
    protected abstract var shouldCheckBadges: Boolean

    /**
     * Its value is added to the push count as is, so lowering the count takes a negative value.
     */
    data class UnreadPushNotificationsUpdatedBy(val value: Int)
    data class UpdatedDriverRatingReceived(val value: String)

    companion object {
        /**
         * 30,000 ms, so resume requests badges only when more than 30 seconds have passed since
         * the last request.
         */
        const val BADGE_REFRESH_RATE = 1000 * 30
    }

    /**
     * Each lazy anonymous object is one Otto subscriber instance, and the same instance is handed
     * to register and unregister.
     */
    private val badgeSubscriber by lazy {
        object {
            @Subscribe
            fun onBadgesReceived(badgesEvent: GetBadgesResponse) {
                menuScreen.hasBlogNotification = badgesEvent.hasBadgeBlog()
                menuScreen.hasAccountNotification = badgesEvent.hasBadgePayment()

                // The pending-payment alert is skipped when the country is exactly "cl" or "co",
                // because matches needs the whole string to fit. The seen flag is stored before
                // the alert is shown, so it appears once until that preference is cleared.
                if (badgesEvent.hasBadgePayment() && getSharedPreferencesString("country").matches(Regex("cl|co")).not()) {
                    val seenPayableNotification = getSharedPreferencesBoolean("seen_payable_notification")
                    if (!seenPayableNotification) {
                        storeSharedPreferences("seen_payable_notification", true)
                        val payable: String = badgesEvent.badgePayment.payable
                        val payableDate: String = FormatUtils.getFormattedDate(badgesEvent.badgePayment.date, "dd/MM/yyyy")
                        menuScreen.alertOfPendingPayment(payable, payableDate)
                    }
                }
                // A missing push badge sets the count to 0 rather than keeping the old value.
                menuScreen.pushNotifications = if (badgesEvent.hasBadgePush()) badgesEvent.badgePush.count else 0
            }
            @Subscribe
            fun onBadgesErrorReceived(ignored: GetBadgesError) {
                // Zeroing the timestamp makes the next resume's elapsed time exceed
                // BADGE_REFRESH_RATE, so the failed fetch is retried.
                badgeRefreshTimestamp = 0
            }
        }
    }
    private val updateSubscriber by lazy {
        object {
            @Subscribe
            fun onChangeUpdatePresenter(updateEvent: CustomEventUpdatePresenter) {
                // If the current presenter already matches the "blocked" mode, only a non-null
                // account is taken and the common views and sections are redrawn, without
                // updateModeViews. Otherwise a new presenter is put on the screen with the event's
                // account, which may be null.
                if (getSharedPreferencesBoolean("blocked")) {
                    if (menuScreen.presenter is BlockedMenuPresenter) {
                        updateEvent.account?.let {
                            account = it
                            updateCommonViews()
                            menuScreen.fixSections()
                        }
                    } else {
                        menuScreen.presenter = BlockedMenuPresenter(menuScreen, updateEvent.account)
                    }
                } else {
                    if (menuScreen.presenter is MenuPresenter) {
                        updateEvent.account?.let {
                            account = it
                            updateCommonViews()
                            menuScreen.fixSections()
                        }
                    } else {
                        menuScreen.presenter = MenuPresenter(menuScreen, updateEvent.account)
                    }
                }
            }
        }
    }
    private val internalUpdateSubscriber by lazy {
        object {
            @Subscribe
            fun onStatusChanged(ignored: CustomEventChangeStatus) {
                // The event carries nothing used here, and the status comes from the "available"
                // preference.
                updateOnlineStatus()
            }

            @Subscribe
            fun onAvatarUpdated(avatarUpdateEvent: UploadAvatarResponse) {
                menuScreen.avatarUrl = avatarUpdateEvent.accountPictures.avatar
            }

            @Subscribe
            fun onUnreadPushNotificationsDecreased(event: UnreadPushNotificationsUpdatedBy) {
                // Adds the delta rather than replacing the count.
                menuScreen.pushNotifications += event.value
            }

            @Subscribe
            fun onUpdatedDriverRatingReceived(event: UpdatedDriverRatingReceived){
                menuScreen.rating = event.value
            }
        }
    }

    override fun getScreen(): MenuScreen {
        return menuScreen
    }

    override fun getAnalyticsScreenName(): String {
        // Uses the runtime subclass name, for example "MenuPresenter".
        return javaClass.simpleName
    }

    override fun onReloginError() {
        // Not needed
    }

    /**
     * Order matters: the in-app notification subscriber is removed before the bus subscribers are
     * added. fixSections runs last, after every show and hide call has set the sections.
     */
    fun initialize() {
        unregisterInAppNotificationSubscriber()
        subscribe()
        updateCommonViews()
        updateModeViews()
        menuScreen.fixSections()
    }

    private fun subscribe() {
        // Pairs with unregister and unregisterStateListener in unsubscribe.
        register()
        registerStateListener()
        BusProvider.getUIBusInstance().apply {
            register(updateSubscriber)
            register(internalUpdateSubscriber)
            if (shouldCheckBadges) {
                register(badgeSubscriber)
            }
        }
    }

    private fun unsubscribe() {
        BusProvider.getUIBusInstance().apply {
            unregister(updateSubscriber)
            unregister(internalUpdateSubscriber)
            if (shouldCheckBadges) {
                unregister(badgeSubscriber)
            }
        }
        unregister()
        unregisterStateListener()
    }

    /**
     * Online status, privacy, chat and app version are not refreshed here; those protected helpers
     * are not called from this class.
     */
    fun updateCommonViews() {
        updateDriverInfo()
        updateReferrals()
        updatePayments()
        updateTerms()
    }

    protected fun updateOnlineStatus() {
        menuScreen.isOnline = getSharedPreferencesBoolean("available")
    }

    /**
     * Terms and privacy follow the same flag in opposite directions: when
     * "privacy_menu_screen_enabled" is true, privacy shows and terms hide.
     */
    protected fun updateTerms() {
        if (getSharedPreferencesBoolean("privacy_menu_screen_enabled")) {
            menuScreen.hideTerms()
        } else {
            menuScreen.showTerms()
        }
    }

    protected fun updatePrivacy() {
        if (getSharedPreferencesBoolean("privacy_menu_screen_enabled")) {
            menuScreen.showPrivacy()
        } else {
            menuScreen.hidePrivacy()
        }
    }

    protected fun updateChat() {
        if (isGreece) {
            menuScreen.showChat()
        } else {
            menuScreen.hideChat()
        }
    }

    protected abstract fun updateModeViews()

    protected fun updateAppVersion() {
        // The version is shown only in debug. If the package lookup fails, the previous appVersion
        // stays, while non-debug clears it to null.
        if (getSharedPreferencesBoolean("debug")) {
            try {
                val pInfo = menuScreen.getAppContext().packageManager.getPackageInfo(menuScreen.getAppContext().packageName, 0)
                menuScreen.appVersion = pInfo.versionName
            } catch (exception: Exception) {
                // Do nothing
            }
        } else {
            menuScreen.appVersion = null
        }
    }

    protected fun updatePayments() {
        // A null account, a null driverMenu, or a null or empty URL all hide payments.
        // onPaymentsClicked reads its URL from DriverMenuDataStatic, not from account.
        if (account?.driverMenu?.driverPaymentUrl.isNullOrEmpty()) {
            menuScreen.hidePayments()
        } else {
            menuScreen.showPayments()
        }
    }

    protected fun updateReferrals() {
        if (getSharedPreferencesBoolean("referrals_enabled")) {
            menuScreen.showReferrals()
        } else {
            menuScreen.hideReferrals()
        }
    }

    /**
     * Inside the nested apply blocks, the inner account is the property of AccountResponse, not
     * the presenter's field. avatarUrl and name land on menuScreen through the outer receiver, and
     * a null rating becomes an empty string. With a null account the screen is left untouched.
     */
    protected fun updateDriverInfo() {
        menuScreen.apply {
            account?.apply {
                pictures?.apply {
                    avatarUrl = avatar
                }
                account?.apply {
                    name = nameFormatted
                    menuScreen.rating = this.rating?.toString() ?: ""
                }
            }
        }
    }

    private fun refreshBadges() {
        // The timestamp is set before the request, so a resume within 30 seconds does not start a
        // second fetch.
        badgeRefreshTimestamp = System.currentTimeMillis()
        executeUseCase(GetBadgesUseCase(BadgesRepository.getInstance()))
    }

    fun onReferralsClicked() {
        getNavigator().navigateToMenuReferrals(menuScreen.screenContext)
    }

    fun onPaymentsClicked() {
        // Does nothing when the stored payment URL is null, and passes the "Token" preference
        // along with the URL.
        DriverMenuDataStatic.getInstance().driverMenu.driverPaymentUrl?.let {
            navigator.navigateToInternalWebView(menuScreen.screenContext,
                    it,
                    null,
                    getSharedPreferencesString("Token"))
        }
    }

    fun onHistoryClicked() {
        analyticsFirebaseSendEvent(FirebaseAnalyticsEvents.MENU_ACCOUNT_HISTORY_SEEN)

        if (getSharedPreferencesBoolean("show_native_my_balance")) {
            getNavigator().navigateToMyBalance(menuScreen.screenContext)
        } else {
            getNavigator().navigateToAccountHistoryWebView(menuScreen.screenContext)
        }
    }

    fun onNotificationsClicked() {
        getNavigator().navigateToNotifications(menuScreen.screenContext)
    }

    fun onProfileClicked() {
        getNavigator().navigateToProfile(menuScreen.screenContext, false)
    }

    fun onCardsClicked() {
        // Only country "gr" gets the native card screen, and every other value goes to the
        // bank-account web view.
        if (getSharedPreferencesString("country") == "gr") {
            getNavigator().navigateToCreditCards(menuScreen.screenContext)
        } else {
            getNavigator().navigateToWebViewBankAccount(menuScreen.screenContext)
        }
    }

    fun onSettingsClicked() {
        getNavigator().navigateToSettings(menuScreen.screenContext)
    }

    fun onPrivacyClicked() {
        getNavigator().navigateToPrivacyScreen(menuScreen.screenContext)
    }

    fun onChatClicked() {
        getNavigator().navigateToDriversChatWebview(menuScreen.screenContext)
    }

    /**
     * A null URL from blogUrl shows a no-internet error. Otherwise the blog opens and is marked
     * read.
     */
    fun onBlogClicked() {
        navigator.blogUrl(
                getSharedPreferencesString("blog_menu_url"), getSharedPreferencesString("tips"))?.let {
            onBlogClickedWithUrl(it)
        } ?: onBlogClickedWithoutUrl()
    }

    private fun onBlogClickedWithoutUrl() {
        val error = Error().apply {
            setMessage(getString(R.string.nointernet_label))
        }
        menuScreen.showSimpleError(error)
    }

    private fun onBlogClickedWithUrl(url: String){
        navigator.navigateToInternalWebView(menuScreen.screenContext, url, getString(R.string.blogKey))
        // The read-blog use case runs after the web view navigation is started.
        executeUseCase(ReadBlogUseCase(ReadBlogRepository.getInstance()))
    }

    fun onHelpClicked() {
        navigator.navigateToInternalWebView(menuScreen.screenContext,
                DriverMenuDataStatic.getInstance().driverMenu.helpDeskUrl,
                getString(R.string.helpKey),
                getSharedPreferencesString("Token"))
    }

    fun onVersionClicked() {
        if (getSharedPreferencesBoolean("debug")) {
            menuScreen.alertOfGitDebugInfo()
        }
    }

    fun onTermsClicked() {
        navigator.navigateToInternalWebView(menuScreen.screenContext,
                getSharedPreferencesString("terms_url"))
    }

    fun onLogOutClicked() {
        menuScreen.alertOfLogOut()
    }

    fun onExitClicked() {
        menuScreen.alertOfExitApp()
    }

    fun onCallBeatClicked() {
        menuScreen.alertOfOutgoingCall(getSharedPreferencesString("telephone_contact"))
    }

    /**
     * Enabling stores 0 and disabling stores 1, then the screen toggles its mode.
     */
    fun onNightModeClicked(enable: Boolean) {
        if (enable) {
            storeSharedPreferences("selected_night_mode", 0)
        } else {
            storeSharedPreferences(
                    "selected_night_mode", 1)
        }
        menuScreen.toggleNightMode()
    }

    fun onDebugClicked() {
        getNavigator().navigateToTestScreen(menuScreen.getScreenContext())
    }

    fun onCallBeatConfirmed() {
        // A failed call navigation is swallowed, so the user gets no feedback.
        try {
            getNavigator().navigateToCallTelephone(menuScreen.screenContext, getSharedPreferencesString("telephone_contact"))
        } catch (ignored: Exception) {
            // Not needed
        }
    }

    fun onLogOutConfirmed() {
        // Handler() binds to the calling thread's Looper, so this must be called on a looper
        // thread. After 100 ms it clears the push token, the shared managers and the preferences,
        // then navigates to the start screen and posts the exit event.
        Handler().postDelayed({
            clearPushToken()
            handler.clear()
            acceptedManager.clear()
            AccountUseCase.clear()
            clearSharedPreferences()
            getNavigator().navigateToStart(menuScreen.screenContext)
            onExitConfirmed()
        }, 100)
    }

    private fun clearPushToken() {
        val clearPushTokenParams: HashMap<String, String> = HashMap()
        clearPushTokenParams["push_token"] = ""

        executeUseCase(ClearPushTokenUseCase(clearPushTokenParams, AccountRepository))
    }

    /**
     * Only posts CustomEventExitApp on the UI bus, and whichever subscriber receives it performs
     * the exit.
     */
    fun onExitConfirmed() {
        BusProvider.getUIBusInstance().post(CustomEventExitApp())
    }

    override fun start() {
        //Not needed
    }

    override fun pause() {
        //Not needed
    }

    override fun resume() {
        // With the timestamp at 0 the first resume always refreshes. If the last request was at
        // 10,000 ms, a resume at 35,000 gives 25,000, which is not over 30,000, so it is skipped.
        // A resume at 41,000 gives 31,000 and refreshes.
        if (shouldCheckBadges && (System.currentTimeMillis() - badgeRefreshTimestamp) > BADGE_REFRESH_RATE) {
            refreshBadges()
        }
    }

    override fun stop() {
        //Not needed
    }

    override fun destroy() {
        // Only undoes subscribe, and pending use cases are not cancelled here.
        unsubscribe()
    }
}
