/*
 * Builds a driver profile screen from account data and then from driver statistics, both delivered
 * as Otto events to the @Subscribe methods. initialize registers the presenter and starts the
 * account request. Each account response rebuilds the profile and vehicle sections and triggers a
 * statistics request. The statistics response fills the rating section and posts the menu rating.
 * The loading indicator shown by getAccount stays up until a statistics response or either error
 * handler hides it.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.data.repository.DriverStatisticsRepository
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.GetDriverStatisticsUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.DriverStatistics
import co.ralbelix.driver.domain.models.errors.DriverStatisticsError
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.presentation.components.custom.DriverRatingView
import co.ralbelix.driver.presentation.presenters.menu.AbstractMenuPresenter
import co.ralbelix.driver.presentation.screens.DriverProfileScreenNew

import com.squareup.otto.Subscribe

class DriverProfilePresenterNew(
    private val screen: DriverProfileScreenNew
) : BasePresenter(), Presenter {

    /**
     * Call this once at screen start. register runs before getAccount so the subscriber methods
     * can receive the events that the request leads to.
     */
    fun initialize() {
        screen.initializeViews()
        setOrientation()
        register()
        getAccount()
    }

    /**
     * Undoes the register done in initialize. After this, the presenter receives no more account
     * or statistics events.
     */
    override fun destroy() = unregister()

    /**
     * Also used as the reload path after an email change. Every call shows loading again and ends
     * in onAccountResponse or onAccountError.
     */
    internal fun getAccount() {
        screen.showLoading()
        executeUseCase(AccountUseCase(AccountRepository))
    }

    @Subscribe
    fun onAccountResponse(accountResponse: AccountResponse) {
        // The reset comes before any add call, so a repeated response, such as one after a reload,
        // starts from the reset state. Statistics are requested before the sections are filled,
        // and loading is not hidden here but in the statistics handlers.
        screen.resetProfileAndVehicleSections()
        getStatistics()

        screen.fillAvatar(accountResponse.pictures?.avatar)
        val account = accountResponse.account
        screen.fillName(account.nameFormatted)

        fillPersonalSectionDetails(accountResponse)
        fillVehicleSectionDetails(accountResponse)
    }

    @Subscribe
    fun onAccountError(error: GetAccountError) {
        screen.hideLoading()

        // A Retrofit-backed failure gets the no-internet message. Any other account error is shown
        // as it is.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError()
        } else {
            screen.showSimpleError(error)
        }
    }

    /**
     * Items are added in the order avatar, email, phone, PIN. Only the avatar item can be switched
     * off, by a preference flag.
     */
    private fun fillPersonalSectionDetails(accountResponse: AccountResponse) {
        fillPersonalSectionAvatarDetails(accountResponse)
        fillPersonalSectionEmailDetails(accountResponse)
        fillPersonalSectionPhoneDetails(accountResponse)
        fillPersonalSectionChangePin()
    }

    private fun fillPersonalSectionAvatarDetails(accountResponse: AccountResponse) {
        if (getSharedPreferencesBoolean("avatar_update_enabled")) {
            // The change-avatar page authenticates through the token appended to its URL
            val changeAvatarUrl = accountResponse.driverMenu?.driverChangeAvatarUrl + "&token=" + getSharedPreferencesString("Token")
            // The URL is built once per response, and the click handler captures it.
            screen.addUpdateAvatarSectionItem {
                screen.navigateToChangeAvatar(changeAvatarUrl)
            }
        }
    }

    private fun fillPersonalSectionEmailDetails(accountResponse: AccountResponse) {
        val email = accountResponse.account.email
        screen.addEmailSectionItem(email) {
            // The completion callback reloads the account, which rebuilds the sections with the
            // new email.
            screen.navigateToChangeEmail(email) {
                getAccount()
            }
        }
    }

    private fun fillPersonalSectionPhoneDetails(accountResponse: AccountResponse) {
        val phoneNumber = accountResponse.account.phoneNumber
        screen.addPhoneSectionItem(phoneNumber) {
            screen.navigateToChangePhone()
        }
    }

    private fun fillPersonalSectionChangePin() {
        screen.addChangePinSectionItem {
            screen.navigateToChangePin()
        }
    }

    private fun fillVehicleSectionDetails(accountResponse: AccountResponse) {
        fillServiceSectionItem(accountResponse)
        fillUpdateSoatSectionItem()
        fillUpdatePenalRecordSectionItem()
        fillUpdateTagSectionItem()
        fillUpdateInvoicingDetailsItem()
    }

    /**
     * The item is added only when both a label and a URL exist. The URL is used as the item value
     * and as the navigation target.
     */
    private fun fillServiceSectionItem(accountResponse: AccountResponse) {
        getServiceInfoLabelAndUrl(accountResponse)?.let { infoLabelAndValue ->
            val inspectionUrl = infoLabelAndValue.second
            with (screen) {
                addServiceInfoSectionItem(infoLabelAndValue.first, inspectionUrl) {
                    screen.navigateToServiceDetails(inspectionUrl)
                }
            }
        }
    }

    // Null unless the service info has both a label and a URL
    private fun getServiceInfoLabelAndUrl(accountResponse: AccountResponse): Pair<String, String>? {
        // The this?.label check rejects a missing driverMenu or serviceInfo. It also lets label
        // and url smart-cast to non-null for the Pair.
        with (accountResponse.driverMenu?.serviceInfo) {
            return if (this?.label != null && this.url != null)
                Pair(label, url)
            else
                null
        }
    }

    /**
     * Each vehicle item below follows the same pattern: it appears only when its preference flag
     * is true.
     */
    private fun fillUpdateSoatSectionItem() {
        if (getSharedPreferencesBoolean("soat_update_enabled")) {
            screen.addUpdateSoatSectionItem {
                screen.navigateToUpdateSoat()
            }
        }
    }

    private fun fillUpdatePenalRecordSectionItem() {
        if (getSharedPreferencesBoolean("criminal_update_enabled")) {
            screen.addUpdatePenalRecordSectionItem {
                screen.navigateToUpdatePenalRecord()
            }
        }
    }

    private fun fillUpdateTagSectionItem() {
        if (getSharedPreferencesBoolean("tag_update_enabled")) {
            screen.addUpdateTagSectionItem {
                screen.navigateToUpdateTag()
            }
        }
    }

    private fun fillUpdateInvoicingDetailsItem() {
        if (getSharedPreferencesBoolean("tax_id_enabled")) {
            screen.addInvoicingDetailsSectionItem {
                screen.navigateToUpdateInvoicingDetails()
            }
        }
    }

    private fun getStatistics() {
        // The statistics are requested with ratings embedded. Nothing is returned here: the
        // outcome reaches onDriverStatisticsResponse or onDriverStatisticsError.
        val params = hashMapOf("embed" to "ratings")
        GetDriverStatisticsUseCase(DriverStatisticsRepository).getDriverStatistics(params)
    }

    @Subscribe
    fun onDriverStatisticsResponse(driverStatistics: DriverStatistics) {
        // The statistics section is reset before the ratings are added, so each response replaces
        // the previous rating item.
        screen.resetStatisticsSection()
        screen.hideLoading()

        try {
            fillDriverRatings(driverStatistics)
        } catch (e: IllegalArgumentException) {
            // An unsupported recent-rating method leaves the rating section out.
        }
        // This runs even when the rating section was skipped, so the menu rating still updates.
        updateMenuRating(driverStatistics)
    }

    @Subscribe
    fun onDriverStatisticsError(error: DriverStatisticsError) {
        screen.hideLoading()

        // Uses the same split between network and other errors as onAccountError.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError()
        } else {
            screen.showSimpleError(error)
        }
    }

    private fun fillDriverRatings(driverStatistics: DriverStatistics) {
        // Vote counts are passed from 5 stars down to 1. This section uses the recent average,
        // while the menu uses the current average.
        val ratingDetails = DriverRatingView.RatingDetails(
            driverStatistics.recentRatingLimit,
            getRecentRatingsMethod(driverStatistics),
            getAverageRating(driverStatistics),
            driverStatistics.ratingVotes,
            driverStatistics.getVotesForRating(5),
            driverStatistics.getVotesForRating(4),
            driverStatistics.getVotesForRating(3),
            driverStatistics.getVotesForRating(2),
            driverStatistics.getVotesForRating(1)
        )

        screen.addRatingDetailsSectionItem(ratingDetails)
    }

    private fun getRecentRatingsMethod(driverStatistics: DriverStatistics):
            DriverRatingView.RatingMethod {
        // Throws IllegalArgumentException if neither recent-rating method flag is set. The caller
        // then leaves the rating section out.
        return when {
            driverStatistics.isRecentRatingMethodPastNMonths -> DriverRatingView.RatingMethod.PAST_MONTHS
            driverStatistics.isRecentRatingMethodPastNRides -> DriverRatingView.RatingMethod.PAST_RIDES
            else -> throw IllegalArgumentException("Unsupported rating method")
        }
    }

    /**
     * An unrated driver gets -1.0f instead of an average. For example, isRated false gives -1.0f
     * and isRated true with 4.7f gives 4.7f.
     */
    private fun getAverageRating(driverStatistics: DriverStatistics): Float {
        return if (driverStatistics.isRated) {
            driverStatistics.recentAverageRating
        } else {
            -1.0f
        }
    }

    private fun updateMenuRating(driverStatistics: DriverStatistics) {
        // For example, isRated with currentAverageRating 4.5f posts "4.5". An unrated driver posts
        // "--".
        val rating = if (driverStatistics.isRated) {
            driverStatistics.currentAverageRating.toString()
        } else {
            "--"
        }

        postToUI(AbstractMenuPresenter.UpdatedDriverRatingReceived(rating))
    }

    fun onCloseClicked() = screen.close()

    override fun getScreen(): BaseScreen = screen

    /**
     * The Nothing? return type means this can only ever return null.
     */
    override fun getAnalyticsScreenName(): Nothing? = null

    /**
     * These lifecycle hooks are empty; setup and teardown happen in initialize and destroy.
     */
    override fun start() {}

    override fun stop() {}

    override fun pause() {}

    override fun resume() {}

    override fun onReloginError() {}
}
