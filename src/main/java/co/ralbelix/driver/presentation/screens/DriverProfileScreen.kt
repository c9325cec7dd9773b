/*
 * Display contract for a driver profile page: avatar, name, rating breakdown, ride and favourite
 * counts, contact previews, and optional document-update and tax-id options. Counts and averages
 * arrive as Strings, so formatting stays with the caller.
 */
package co.ralbelix.driver.presentation.screens

import androidx.annotation.StringRes

import co.ralbelix.common.presentation.screens.BaseScreen

interface DriverProfileScreen : BaseScreen {

    fun setAvatar(avatarUrl: String)

    fun setDriverName(driverName: String)

    fun setRecentRatingsCountLabel(text: String)

    fun setRecentAverageRating(average: String)

    fun setTotalRatingsCount(totalLabel: String)

    /**
     * Each star-level setter receives both a percentage and a raw count, so the percentages are
     * computed by the caller.
     */
    fun setFiveStarsCount(percentage: Int, count: Int)

    fun setFourStarsCount(percentage: Int, count: Int)

    fun setThreeStarsCount(percentage: Int, count: Int)

    fun setTwoStarsCount(percentage: Int, count: Int)

    fun setOneStarsCount(percentage: Int, count: Int)

    fun setMonthRidesCount(count: String)

    fun setTotalRidesCount(total: String)

    fun setFavoritesCount(favorites: String)

    fun showVehiclePanel()

    fun setEmailPreview(email: String)

    fun setPhonePreview(phone: String)

    fun showServiceInfo(text : String)

    /**
     * Each update option has its own separator call, so the caller shows the two together.
     */
    fun showTagUpdate()

    fun showSoatUpdate()

    fun showPenalRecordUpdate()

    fun showTagUpdateSeparator()

    fun showSoatUpdateSeparator()

    fun showPenalRecordUpdateSeparator()

    fun finishAndCancel()

    fun showAvatarChange()

    /**
     * Takes a string resource id, not text, for the confirmation message.
     */
    fun showChangeSoatConfirmation(@StringRes message: Int)

    fun showTaxIdOption()

    fun showTaxIdSeparator()
}
