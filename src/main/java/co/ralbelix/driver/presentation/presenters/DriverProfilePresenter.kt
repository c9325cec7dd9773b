/*
 * Drives the driver profile screen. initialize() registers the presenter and asks for the account,
 * and the reply arrives in the @Subscribe handlers instead of as a return value. An account
 * response starts the statistics request, shows or hides the optional menu rows using
 * shared-preference flags, and fills the profile fields. A statistics response fills the rating
 * and ride counts. The cached fields are written to a Bundle and read back after rotation without
 * a new request, and destroy() unregisters the presenter.
 */
package co.ralbelix.driver.presentation.presenters

import android.app.Activity
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.data.repository.DriverStatisticsRepository
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.GetDriverStatisticsUseCase
import co.ralbelix.driver.domain.models.Account.Account
import co.ralbelix.driver.domain.models.Account.AccountPictures
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.DriverStatistics
import co.ralbelix.driver.domain.models.errors.DriverStatisticsError
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.presentation.presenters.menu.AbstractMenuPresenter
import co.ralbelix.driver.presentation.screens.DriverProfileScreen

import com.squareup.otto.Subscribe

class DriverProfilePresenter(private val screen: DriverProfileScreen,
                             private val navigator: Navigator = Navigator): BasePresenter(), Presenter  {

    /**
     * Kept so the service-info and avatar clicks can read their URLs later. It is not written to
     * the Bundle, so after onRestoreInstance it stays null until a new account response arrives.
     */
    private var accountResponse: AccountResponse? = null
    /**
     * Set by the statistics event or read back from the Bundle. It is saved with putSerializable,
     * so DriverStatistics must be Serializable.
     */
    private var statistics: DriverStatistics? = null

    // To avoid getting the data again on screen rotations we save data
    private var name: String? = null
    private var avatarUrl: String? = null
    private var email: String? = null
    private var phone: String? = null

    override fun getScreen(): BaseScreen = screen

    override fun getAnalyticsScreenName(): String? = null


    /**
     * Registration comes before the request is run, so the subscriber methods are in place when
     * the reply is posted.
     */
    fun initialize() {
        setOrientation()
        register()
        getAccountDetails()
    }

    /**
     * The loading indicator is not hidden when the account arrives, because the statistics request
     * follows. It is hidden by the statistics response or by either error handler.
     */
    private fun getAccountDetails() {
        screen.showLoading()
        executeUseCase(AccountUseCase(AccountRepository))
    }

    @Subscribe
    fun onAccountResponse(accountResponse: AccountResponse) {
        this.accountResponse = accountResponse

        getStatisticsDetails()
        checkAndUpdateUi()
        fillFields(accountResponse)
        fillAccount()
    }

    @Subscribe
    fun onAccountError(getDriverDetailsError: GetAccountError) {
        screen.hideLoading()
        // A Retrofit-level error is shown as a connection problem, and any other failure is passed
        // to the screen as a simple error.
        if (getDriverDetailsError.hasRetrofitError()) {
            screen.showNoInternetError()
        } else {
            screen.showSimpleError(getDriverDetailsError)
        }
    }

    private fun getStatisticsDetails() {
        // The request sends embed=ratings as a parameter. Its result comes back through
        // onDriverStatisticsResponse or onDriverStatisticsError.
        val params: HashMap<String, String> = hashMapOf("embed" to "ratings")
        GetDriverStatisticsUseCase(DriverStatisticsRepository)
            .getDriverStatistics(params)
    }

    @Subscribe
    fun onDriverStatisticsResponse(driverStatisticsResponse: DriverStatistics) {
        screen.hideLoading()

        statistics = driverStatisticsResponse

        fillStatistics()
    }

    @Subscribe
    fun onDriverStatisticsError(driverStatisticsError: DriverStatisticsError) {
        screen.hideLoading()
        if (driverStatisticsError.hasRetrofitError()) {
            screen.showNoInternetError()
        } else {
            screen.showSimpleError(driverStatisticsError)
        }
    }

    /**
     * Rows are checked in their on-screen order: service info, SOAT, penal record, tag, avatar,
     * tax id. Each panel row also shows the vehicle panel, so the panel appears as soon as any one
     * of them applies.
     */
    private fun checkAndUpdateUi() {
        checkAndServiceInfo()
        checkAndShowSoatUpdate()
        checkAndShowPenalRecordUpdate()
        checkAndShowTagUpdate()
        checkAndShowAvatarChange()
        checkAndShowTaxIdUpOption()
    }

    private fun checkAndServiceInfo() {
        if (hasServiceInfoLabelAndUrl()) {
            accountResponse?.driverMenu?.serviceInfo?.label?.let {
                screen.showServiceInfo(it)
                screen.showVehiclePanel()
            }
        }
    }

    /**
     * Both label and url must be present, because the row shows the label and its click opens the
     * url.
     */
    private fun hasServiceInfoLabelAndUrl() : Boolean {
        val serviceInfo = accountResponse?.driverMenu?.serviceInfo
        return serviceInfo?.label != null && serviceInfo.url != null
    }

    /**
     * A row's separator is shown only when some row above it in the panel is visible. With only
     * tag and tax id enabled, tag gets no separator and tax id gets one.
     */
    private fun shouldShowTaxIdSeparatorConditions() : Boolean {
        return hasServiceInfoLabelAndUrl() ||
            getSharedPreferencesBoolean("criminal_update_enabled") || getSharedPreferencesBoolean("soat_update_enabled") ||
            getSharedPreferencesBoolean("tag_update_enabled")
    }

    private fun shouldShowTagSeparatorConditions() : Boolean {
        return hasServiceInfoLabelAndUrl() ||
            getSharedPreferencesBoolean("criminal_update_enabled") || getSharedPreferencesBoolean("soat_update_enabled")
    }

    private fun shouldShowPenalRecordSeparatorConditions() : Boolean {
        return hasServiceInfoLabelAndUrl() || getSharedPreferencesBoolean("soat_update_enabled")
    }

    /**
     * The SOAT row sits directly under service info, so its separator depends only on service info
     * being visible.
     */
    private fun checkAndShowSoatUpdate() {
        if (getSharedPreferencesBoolean("soat_update_enabled")) {
            screen.showSoatUpdate()
            screen.showVehiclePanel()
            checkAndShowSoatSeparator()
        }
    }

    private fun checkAndShowSoatSeparator() {
        if (hasServiceInfoLabelAndUrl()) {
            screen.showSoatUpdateSeparator()
        }
    }

    private fun checkAndShowPenalRecordUpdate() {
        if (getSharedPreferencesBoolean("criminal_update_enabled")) {
            screen.showPenalRecordUpdate()
            screen.showVehiclePanel()
            checkAndShowPenalRecordSeparator()
        }
    }

    private fun checkAndShowPenalRecordSeparator() {
        if (shouldShowPenalRecordSeparatorConditions()) {
            screen.showPenalRecordUpdateSeparator()
        }
    }

    private fun checkAndShowTagUpdate() {
        if (getSharedPreferencesBoolean("tag_update_enabled")) {
            screen.showTagUpdate()
            screen.showVehiclePanel()
            checkAndShowTagSeparator()
        }
    }

    private fun checkAndShowTagSeparator() {
        if (shouldShowTagSeparatorConditions()) {
            screen.showTagUpdateSeparator()
        }
    }

    /**
     * The avatar option is not part of the vehicle panel, so it neither shows the panel nor gets a
     * separator.
     */
    private fun checkAndShowAvatarChange() {
        if (getSharedPreferencesBoolean("avatar_update_enabled")) {
            screen.showAvatarChange()
        }
    }

    private fun checkAndShowTaxIdUpOption() {
        if (getSharedPreferencesBoolean("tax_id_enabled")) {
            screen.showTaxIdOption()
            screen.showVehiclePanel()
            checkAndShowTaxIdSeparator()
        }
    }

    private fun checkAndShowTaxIdSeparator() {
        if (shouldShowTaxIdSeparatorConditions()) {
            screen.showTaxIdSeparator()
        }
    }

    /**
     * The email falls back to a localized placeholder, so it is never null after this.
     * onEmailClicked then passes that placeholder when the account has no email.
     */
    private fun fillFields(accountResponse: AccountResponse) {
        val account: Account = accountResponse.account

        name = account.nameFormatted
        email = account.email ?: getString(R.string.profileNoEmailKey)
        phone = account.phoneNumber

        val pictures: AccountPictures? = accountResponse.pictures
        avatarUrl = pictures?.avatar
    }

    /**
     * Null values are skipped, so fields missing from a restored Bundle leave the existing views
     * unchanged.
     */
    private fun fillAccount() {
        if (name != null) {
            screen.setDriverName(name!!)
        }

        if (email != null) {
            screen.setEmailPreview(email!!)
        }

        if (phone != null) {
            screen.setPhonePreview(phone!!)
        }

        if (avatarUrl != null) {
            screen.setAvatar(avatarUrl!!)
        }
    }

    private fun fillStatistics() {
        fillRecentAverage()
        fillRatingStats()
        fillTotalRides()
        fillFavorites()
    }

    private fun fillRecentAverage() {
        fillRecentRatingsCountLabel()
        fillRecentAverageRating()
    }

    /**
     * A label is set only when the limit is positive and one of the two methods matches. For
     * example, a limit of 20 with the past-N-rides method formats averageRatingByRidesKey with 20.
     * If neither method is set, no label is written.
     */
    private fun fillRecentRatingsCountLabel() {
        val driverStatistics: DriverStatistics? = statistics

        if (driverStatistics != null && driverStatistics.recentRatingLimit > 0) {
            if (driverStatistics.isRecentRatingMethodPastNRides) {
                screen.setRecentRatingsCountLabel(
                    String.format(getString(R.string.averageRatingByRidesKey), driverStatistics.recentRatingLimit)
                )
            } else if (driverStatistics.isRecentRatingMethodPastNMonths) {
                screen.setRecentRatingsCountLabel(
                    String.format(getString(R.string.averageRatingByMonthsKey), driverStatistics.recentRatingLimit)
                )
            }
        }
    }

    /**
     * Both ratings stay "--" when statistics are missing or the driver is unrated. The current
     * rating is posted for the menu presenter, not shown here.
     */
    private fun fillRecentAverageRating() {
        var recentRating = DEFAULT_EMPTY_VALUE
        var currentRating = DEFAULT_EMPTY_VALUE
        val driverStatistics: DriverStatistics? = statistics

        if (driverStatistics != null && driverStatistics.isRated) {
            recentRating = driverStatistics.recentAverageRating.toString()
            currentRating = driverStatistics.currentAverageRating.toString()
        }

        screen.setRecentAverageRating(recentRating)
        postToUI(AbstractMenuPresenter.UpdatedDriverRatingReceived(currentRating))
    }

    /**
     * The unrated branch sets only the total count to "0" and leaves the per-star counts as they
     * were.
     */
    private fun fillRatingStats() {
        if (statistics != null && statistics!!.isRated) {
            fillRatedRatingStats()
        } else {
            fillUnratedRatingStats()
        }
        // When statistics is null, the safe call gives null and toString() turns it into the text
        // "null". The same applies to the totals and favourites below.
        screen.setMonthRidesCount(statistics?.ridesLastMonth.toString())
    }

    private fun fillRatedRatingStats() {
        if (statistics != null) {
            screen.setTotalRatingsCount(statistics!!.ratingVotes.toString())
            // Each star row gets its own vote count together with the overall total of votes.
            screen.setFiveStarsCount(statistics!!.getVotesForRating(5), statistics!!.ratingVotes)
            screen.setFourStarsCount(statistics!!.getVotesForRating(4), statistics!!.ratingVotes)
            screen.setThreeStarsCount(statistics!!.getVotesForRating(3), statistics!!.ratingVotes)
            screen.setTwoStarsCount(statistics!!.getVotesForRating(2), statistics!!.ratingVotes)
            screen.setOneStarsCount(statistics!!.getVotesForRating(1), statistics!!.ratingVotes)
        }
    }

    private fun fillUnratedRatingStats() {
        screen.setTotalRatingsCount("0")
    }

    private fun fillTotalRides() {
        screen.setTotalRidesCount(statistics?.ridesTotal.toString())
    }

    private fun fillFavorites() {
        screen.setFavoritesCount(statistics?.favoritesCount.toString())
    }

    fun onCancelClicked() {
        screen.finishAndCancel()
    }

    fun onChangeNumberClicked() {
        getNavigator().navigateToChangeNumber(
            screen.screenContext
        )
    }

    fun onChangePinClicked() {
        getNavigator().navigateToChangePin(
            screen.screenContext
        )
    }

    fun onTaxIdOptionClicked() {
        getNavigator().navigateToInvoicingDetails(
            screen.screenContext,
            true
        )
    }

    fun onEmailClicked() {
        getNavigator().navigateToChangeEmail(screen.screenContext, email, REQUEST_CHANGE_EMAIL
        )
    }

    fun onServiceInfoClicked() {
        val url = accountResponse?.driverMenu?.serviceInfo?.url
        if (url != null) {
            // This uses the constructor's navigator, unlike the other clicks, and passes a single
            // space as the page title.
            navigator.navigateToInternalWebView(screen.screenContext, url, " ")
        }
    }

    fun onUpdateSoatClicked() {
        // The flag only chooses the confirmation message to show. Navigation to the SOAT change
        // screen happens separately, in onChangeSoatProceedClicked.
        val autoBlockAfterUpdate = getSharedPreferencesBoolean("auto_block_after_soat_update_enabled")

        if (autoBlockAfterUpdate) {
            screen.showChangeSoatConfirmation(R.string.changeSOATAlertKey)
        } else if (!autoBlockAfterUpdate) {
            screen.showChangeSoatConfirmation(R.string.changeSOATGeneralAlertKey)
        }
    }

    fun onUpdatePenalRecordClicked() {
        getNavigator().navigateToUploadCriminalRecordsSkippable(screen.screenContext)
    }

    fun onChangeSoatProceedClicked() {
        getNavigator().navigateToChangeSoat(screen.screenContext)
    }

    fun onChangeAvatarClicked() {
        // The token is added after "&" as a further query parameter. If accountResponse is null,
        // the template puts the text "null" in place of the base URL.
        getNavigator().navigateToChangeAvatar(
            screen.screenContext,
            false,
            "${accountResponse?.driverMenu?.driverChangeAvatarUrl}&token=${getSharedPreferencesString("Token")}"
        )
    }

    fun onUpdateTagPanelClicked() {
        getNavigator().navigateToUploadTag(screen.screenContext,true)
    }

    /**
     * Only a successful return from the email screen reloads the profile. The reload shows loading
     * again and also fetches the statistics again.
     */
    fun handleResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CHANGE_EMAIL && resultCode == Activity.RESULT_OK) {
            getAccountDetails()
        }
    }

    override fun onReloginError() = Unit

    override fun pause() = Unit

    override fun resume() = Unit

    override fun start() = Unit

    override fun stop() = Unit

    /**
     * Unregistering here stops bus events from reaching a presenter whose screen has been
     * destroyed. The other lifecycle callbacks do nothing.
     */
    override fun destroy() {
        unregister()
    }

    /**
     * Statistics may still be null here if they had not loaded when the state was saved.
     */
    fun onSaveInstance(outState: Bundle) {
        outState.putString(KEY_EXTRA_ACCOUNT_NAME, name)
        outState.putString(KEY_EXTRA_ACCOUNT_AVATAR_URL, avatarUrl)
        outState.putString(KEY_EXTRA_ACCOUNT_EMAIL, email)
        outState.putString(KEY_EXTRA_ACCOUNT_PHONE, phone)
        outState.putSerializable(KEY_EXTRA_STATISTICS, statistics)
    }

    /**
     * Restoring fills the fields and statistics without a request and without checkAndUpdateUi, so
     * the optional rows are not toggled on this path.
     */
    fun onRestoreInstance(savedInstanceState: Bundle) {
        fillFields(savedInstanceState)
        fillAccount()
        fillStatistics()
    }

    /**
     * This overload reads from the Bundle and mirrors the AccountResponse version. A missing
     * statistics entry casts to null through the nullable type.
     */
    private fun fillFields(savedInstanceState: Bundle) {
        name = savedInstanceState.getString(KEY_EXTRA_ACCOUNT_NAME)
        avatarUrl = savedInstanceState.getString(KEY_EXTRA_ACCOUNT_AVATAR_URL)
        email = savedInstanceState.getString(KEY_EXTRA_ACCOUNT_EMAIL)
        phone = savedInstanceState.getString(KEY_EXTRA_ACCOUNT_PHONE)
        // Statistics may not have loaded yet when the state was saved
        statistics = savedInstanceState.getSerializable(KEY_EXTRA_STATISTICS) as DriverStatistics?
    }

    companion object {
        /**
         * The same code is passed when opening the email screen and checked in handleResult.
         */
        @VisibleForTesting
        const val REQUEST_CHANGE_EMAIL = 1
        /**
         * Shown for the ratings when there is nothing to display.
         */
        private const val DEFAULT_EMPTY_VALUE = "--"
        private const val KEY_EXTRA_ACCOUNT_NAME = "key_account_name"
        private const val KEY_EXTRA_ACCOUNT_AVATAR_URL = "key_account_avatar_url"
        private const val KEY_EXTRA_ACCOUNT_EMAIL = "key_account_email"
        private const val KEY_EXTRA_ACCOUNT_PHONE = "key_account_phone"
        private const val KEY_EXTRA_STATISTICS = "key_statistics"
    }
}
