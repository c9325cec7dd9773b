/*
 * Declares what a ride-request dialog view offers to the code that drives it: a countdown timer,
 * sound and vibration, orientation control, loading state, layout sizing for each mix of surge and
 * dropoff, and slide and blink animations. Since it is only an interface, implementers decide call
 * order and behaviour. One link between members is visible here: animationEndListener returns the
 * same listener type that slideDownViewsForRequestAnimation accepts.
 */
package co.ralbelix.driver.presentation.screens

import android.animation.AnimatorListenerAdapter
import android.content.Context
import androidx.annotation.StringRes

interface RequestDialogScreen {

    fun disableUserInteractions()

    fun enableUserInteractions()

    fun startSoundAndVibration()

    fun stopSoundAndVibration()

    fun getScreenContext(): Context

    fun setMapPadding()

    fun showMainViewInfo(mainViewInfo: String)

    /**
     * It takes both the maximum and the current value, so the timer need not start from its
     * maximum.
     */
    fun startTimer(maxTimerValue: Int, currentTimerValue: Int)

    fun updateRequestPins()

    fun stopTimer()

    /**
     * rideWon defaults to false when a caller leaves it out.
     */
    fun dismissRequestDialogCallback(rideWon: Boolean = false)

    fun showActionAcceptFailureWithErrorMessage(@StringRes resErrorMessage: Int)

    fun setSizesAndMarginsForMainInfoViewWithDropoff()

    fun setSizesAndMarginsForMainInfoViewWithoutDropoff()

    fun setSizesAndMarginsForSurgeAndMainInfoViewWithoutDropoff()

    fun setSizesAndMarginsForSurgeAndMainInfoViewWithDropoff()

    fun showPickUpAndDropOff(pickUp: String, dropOff: String = "")

    fun forcePortraitOrientation()

    fun lockOrientation()

    fun unlockOrientation()

    fun stopBlinkingAnimation()

    fun showAffiliateOTELayout()

    fun hideMultiplePendingRequestViews()

    fun showMultiplePendingRequest()

    fun resetRequestsUI()

    fun showAcceptedRequestConfirmation()

    fun hideTimer()

    fun startBlinkingAnimation()

    fun showSurge(surge: String)

    fun showSecondPendingRequest()

    fun showLoading()

    fun hideLoading()

    fun slideUpViewsForRequest()

    /**
     * Both parameters are optional: duration defaults to 0L and the end listener to null.
     */
    fun slideDownViewsForRequestAnimation(duration: Long = 0L, animationEndListener: AnimatorListenerAdapter? = null)

    fun animationEndListener(): AnimatorListenerAdapter

    fun animateRequestContentResetUIAndHandleNextRequest()
}
