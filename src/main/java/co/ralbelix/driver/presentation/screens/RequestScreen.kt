/*
 * Declares the view contract for the incoming-request screen on top of BaseScreen. It covers
 * setters for the addresses, distance, ETA, timer text and progress, plus enter and exit
 * animations and toast control. Dropoff, affiliate hotel address, headers, surge, total fare and
 * tolls each have paired show and hide calls. The screen can also switch between default and
 * incentive-boost colours and top UI.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface RequestScreen : BaseScreen {

    fun setPickupAddress(pickupAddress: String)

    fun setDropoffAddress(pickupAddress: String)

    fun setTimerText(countdown: String)

    fun animateProgressBarTo(fraction: Float)

    fun initSoundSequence()

    fun startEnterAnimation()

    fun startExitAnimation()

    fun showAcceptToast()

    fun setDistance(distance: String)

    fun setEta(eta: String)

    fun showRequest()

    fun disableClicks()

    fun finishScreen()

    fun finishScreenWithAnimation()

    /**
     * hasTotalFare travels with the label, and showSurge takes the same flag.
     */
    fun setSurgeLabel(surgeLabel: String, hasTotalFare: Boolean)

    fun cancelHideRequestAnimation()

    /**
     * The flag lets the caller choose, on each hide, whether the accept toast is shown.
     */
    fun hideRequest(showAcceptToast: Boolean)

    fun cancelToast()

    fun showDropoffAddress()

    fun showAffiliateHotelAddress()

    fun hideDropoffAddress()

    fun hideAffiliateHotelAddress()

    fun showHeaders()

    fun hideHeaders()

    fun showSurge(hasTotalFare: Boolean)

    fun hideSurge()

    fun showTotalFare()

    fun hideTotalFare()

    fun setTotalFare(totalAmountWithoutPromo: String)

    fun showTollsIncluded()

    fun hideTollsIncluded()

    fun enableClicks()

    fun setDefaultColors()

    fun setIncentiveBoostColors()

    fun setDefaultTopUI()

    fun setIncentiveBoostTopUI()

    fun setIncentiveRemainingRides(remainingRides: Int)

    fun setIncentiveRewardAmount(amountFormatted: String)

    fun showNoConcurrentRequestLoading()

    fun showLostRequestError(errorResource: Int)
}
