/*
 * Shows one incoming ride request as a custom view and serves as the passive screen for
 * RequestDialogPresenter. Taps and timer expiry go to the presenter, which calls back the
 * RequestDialogScreen methods here to fill text, run animations and start or stop alerts. Effects
 * for the host (map pins, map padding and dismissal) leave through the RequestCallbacks listener,
 * which setListener sets and removeListener clears. Construction inflates the layout, builds the
 * reusable blink animator and slides the action panel down; show() then starts the presenter. Many
 * presenter steps are chained to animator start or end callbacks, so they run only when the
 * matching animation reaches that point.
 */
package co.ralbelix.driver.presentation.components.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.IntegerRes
import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.SoundUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.RequestsHandler
import co.ralbelix.driver.presentation.presenters.request.RequestDialogPresenter
import co.ralbelix.driver.presentation.presenters.request.RequestDialogPresenter.DriverAction
import co.ralbelix.driver.presentation.screens.RequestDialogScreen
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager

/**
 * Implements the presenter's screen contract, handles clicks on the accept and reject areas, and
 * receives expiry from BeatTimerBar. It takes an optional AttributeSet so it can be built from
 * code or inflated from XML.
 */
class RequestDialog constructor(context: Context,
                                attributeSet: AttributeSet? = null)
    : ConstraintLayout(context, attributeSet),
        RequestDialogScreen,
        View.OnClickListener,
        BeatTimerBar.Callbacks {

    companion object {
        /**
         * Durations are in milliseconds. The blink duration applies to each half of the colour
         * cycle, so one full mint-to-mint pulse takes 2600 ms.
         */
        private const val ANIMATION_BOUNCE_DURATION = 300L
        private const val ANIMATION_FADE_DURATION = 300L
        private const val ANIMATION_SLIDE_UP_REQUESTS_START_DELAY = 150L
        private const val ANIMATION_MULTIPLE_REQUESTS_DURATION = 200L
        private const val ANIMATION_BLINK_DURATION = 1300L

        // Extra margin, in dp, added to the request height.
        private const val ADDITIONAL_REQUEST_HEIGHT = 12f
    }

    /**
     * Built eagerly with this view as its screen, so presenter calls made during construction or
     * show() land on this instance.
     */
    private val presenter: RequestDialogPresenter = RequestDialogPresenter(this, RequestsHandler, AcceptedRequestsManager)

    /**
     * The host receiver for map and dismissal events. While it is null, every listener?. call is
     * silently skipped, and the slide-down animation gets no end adapter.
     */
    private var listener: RequestCallbacks? = null

    private val multipleRequests: View by ContextUtils.bind(this, R.id.multipleRequests)
    private val secondRequest: View by ContextUtils.bind(this, R.id.secondRequest)
    private val acceptSpace: ConstraintLayout by ContextUtils.bind(this, R.id.acceptSpace)
    private val requestMainViewDetails: TaxibeatTextView by ContextUtils.bind(this, R.id.requestMainInfoView)
    private val surgeDetails: LinearLayout by ContextUtils.bind(this, R.id.surgeDetails)
    private val surgeText: TaxibeatTextView by ContextUtils.bind(this, R.id.surgeText)
    private val requestAddressModule: RequestAddressesModule by ContextUtils.bind(this, R.id.requestAddressModule)
    private val rejectSpace: LinearLayout by ContextUtils.bind(this, R.id.rejectSpace)
    private val rejectIcon: TaxibeatTextView by ContextUtils.bind(this, R.id.icon_reject)
    private val rejectLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.label_reject)
    private val requestSpinner: RotateLoading by ContextUtils.bind(this, R.id.requestSpinner)
    private val affiliateOTELayout: LinearLayout by ContextUtils.bind(this, R.id.affiliateOTE)
    private val timerBar: BeatTimerBar by ContextUtils.bind(this, R.id.timer)
    private val requestGradient: View by ContextUtils.bind(this, R.id.requestGradient)
    private val navigationBarShadow: View by ContextUtils.bind(this, R.id.navigationBarShadow)

    /**
     * Built once in initializeBlinkingAnimation and reused. It is started and cancelled many times
     * rather than rebuilt.
     */
    private val animatorSetBackgroundColor: AnimatorSet = AnimatorSet()

    /**
     * The resting TRANSLATION_Y that slideUpViewsForRequest returns the action panel to after a
     * slide-down.
     */
    private var resetTranslation: Float = 0F

    init {
        // The layout must be inflated before anything else, because the bound views and
        // acceptSpace's GradientDrawable background only exist after this call.
        inflate(context, R.layout.request_dialog, this)
        // Builds the blink animator now so that the later start and stop calls have a prepared set
        // to act on.
        initializeBlinkingAnimation()
        // Uses the interface's default arguments. The listener is still null here, so no end
        // adapter is attached.
        slideDownViewsForRequestAnimation()
    }

    /**
     * Bounces acceptSpace and the navigation bar shadow up 30 px and back together over 300 ms.
     * The caller's action runs only once the bounce has finished.
     */
    private fun acceptRequestBounceAnimation(endAnimationCallback: () -> Unit) {
        val positive: ObjectAnimator = ObjectAnimator
                .ofFloat(acceptSpace, View.TRANSLATION_Y, 0f, -30f, 0f)
        val negative: ObjectAnimator = ObjectAnimator
                .ofFloat(navigationBarShadow, View.TRANSLATION_Y, 0f, -30f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = ANIMATION_BOUNCE_DURATION
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                endAnimationCallback()
            }
        })
        animatorSet.playTogether(positive, negative)
        animatorSet.start()
    }

    /**
     * Moves all four bottom views down by the combined height of the accept and reject areas. For
     * example, heights of 120 and 100 px push each view 220 px down, which takes the panel off
     * screen.
     */
    override fun slideDownViewsForRequestAnimation(duration: Long, animatorListenerAdapter: AnimatorListenerAdapter?) {
        val height = acceptSpace.height.toFloat() + rejectSpace.height
        val acceptSpace = ObjectAnimator.ofFloat(acceptSpace, View.TRANSLATION_Y, height)
        val rejectSpace = ObjectAnimator.ofFloat(rejectSpace, View.TRANSLATION_Y, height)
        val gradient = ObjectAnimator.ofFloat(requestGradient, View.TRANSLATION_Y, height)
        val navigationBar = ObjectAnimator.ofFloat(navigationBarShadow, View.TRANSLATION_Y, height)
        val slideDownAnimator = AnimatorSet()
        slideDownAnimator.playTogether(
                acceptSpace,
                rejectSpace,
                gradient,
                navigationBar
        )
        slideDownAnimator.setDuration(duration)

        // The supplied adapter, usually animationEndListener(), is attached only when a host
        // listener exists. Without a host, the reset and dismissal chain does not run.
        if (listener != null) {
            slideDownAnimator.addListener(animatorListenerAdapter)
        }

        slideDownAnimator.start()
    }

    /**
     * Supplies the end hook for a slide-down. Once the panel is hidden, the presenter clears the
     * current request and then runs its dismissal actions, in that order.
     */
    override fun animationEndListener(): AnimatorListenerAdapter {
        return object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                presenter.resetRequest()
                presenter.dismissDialogActions()
            }
        }
    }

    /**
     * Brings the four bottom views back to resetTranslation after a 150 ms delay over 200 ms. When
     * they have settled, the presenter recalculates the map padding from the visible panel.
     */
    override fun slideUpViewsForRequest() {
        val translationValue = resetTranslation
        val acceptSpace = ObjectAnimator.ofFloat(acceptSpace, View.TRANSLATION_Y, translationValue)
        val rejectSpace = ObjectAnimator.ofFloat(rejectSpace, View.TRANSLATION_Y, translationValue)
        val gradient = ObjectAnimator.ofFloat(requestGradient, View.TRANSLATION_Y, translationValue)
        val navigationBar = ObjectAnimator.ofFloat(navigationBarShadow, View.TRANSLATION_Y, translationValue)
        val slideUpAnimator = AnimatorSet()
        slideUpAnimator.playTogether(
                acceptSpace,
                rejectSpace,
                gradient,
                navigationBar
        )

        slideUpAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                presenter.calculateAndSetMapPadding()
            }
        })

        slideUpAnimator.startDelay = ANIMATION_SLIDE_UP_REQUESTS_START_DELAY
        slideUpAnimator.duration = ANIMATION_MULTIPLE_REQUESTS_DURATION
        slideUpAnimator.start()
    }

    /**
     * Entry point for a new dialog. The presenter must be initialised before it checks the
     * requests handler and continues with a request.
     */
    fun show() {
        presenter.init()
        presenter.checkHandlerAndContinueWithRequest()
    }

    /**
     * Interactions are disabled and animations stopped first, so a second tap cannot send another
     * decision while this one is in progress.
     */
    override fun onClick(v: View) {
        presenter.disableInteractionsAndStopUIAnimations()

        when (v.id) {
            acceptSpace.id -> {
                // Accept waits for the bounce to finish before reporting. Reject below is reported
                // immediately, with no animation.
                acceptRequestBounceAnimation {
                    presenter.checkRequestAfterDriverInteraction(DriverAction.ACCEPT)
                    presenter.proceedAfterActionAccept()
                }
            }
            rejectSpace.id -> {
                presenter.checkRequestAfterDriverInteraction(DriverAction.REJECT)
                presenter.proceedAfterActionsIgnoreOrReject()
            }
        }
    }

    override fun showAcceptedRequestConfirmation() {
        CenterToast.makeText(context, "b", context.getString(R.string.oneClaimedRideKey), CenterToast.LENGTH_SHORT).show()
    }

    override fun showActionAcceptFailureWithErrorMessage(@IntegerRes resErrorMessage: Int) {
        CenterToast.makeText(context,"a", context.getString(resErrorMessage), CenterToast.LENGTH_SHORT).show()
    }

    /**
     * The spinner takes the place of the reject icon and label while a request is loading.
     * hideLoading reverses exactly these four changes.
     */
    override fun showLoading() {
        requestSpinner.visibility = View.VISIBLE
        requestSpinner.start()
        rejectIcon.visibility = View.GONE
        rejectLabel.visibility = View.GONE
    }

    override fun hideLoading() {
        requestSpinner.visibility = View.GONE
        requestSpinner.stop()
        rejectIcon.visibility = View.VISIBLE
        rejectLabel.visibility = View.VISIBLE
    }

    override fun startSoundAndVibration() {
        SoundUtils.startPlayer(context, "taxibeat_call", 10)
        // The pattern follows the Android vibrator format: no delay, then 500 ms on and 200 ms
        // off, repeated until stopVibrator is called.
        SoundUtils.startVibratorIndefinitely(context, longArrayOf(0, 500, 200))
    }

    override fun stopSoundAndVibration() {
        SoundUtils.stopPlayer()
        SoundUtils.stopVibrator()
    }

    /**
     * Both areas share this view as their listener, and onClick tells them apart by view id.
     */
    override fun enableUserInteractions() {
        rejectSpace.setOnClickListener(this)
        acceptSpace.setOnClickListener(this)
    }

    override fun disableUserInteractions() {
        rejectSpace.setOnClickListener(null)
        acceptSpace.setOnClickListener(null)
    }

    override fun showPickUpAndDropOff(pickUp: String, dropOff: String) {
        requestAddressModule.setAddressModuleValues(pickUp, dropOff)
    }

    override fun showMainViewInfo(mainViewInfo: String) {
        requestMainViewDetails.text = mainViewInfo
    }

    override fun getScreenContext(): Context = context

    override fun showSurge(surge: String) {
        surgeDetails.visibility = View.VISIBLE
        surgeText.text = surge
    }

    /**
     * Fades the request content out over 300 ms and then calls handleNextRequest to fade it back
     * in. The swap to the next request therefore happens while the content is invisible.
     */
    override fun animateRequestContentResetUIAndHandleNextRequest() {
        val mainViewExit = ObjectAnimator.ofFloat(requestMainViewDetails, View.ALPHA, 1F, 0F)
        val addressesModuleExit = ObjectAnimator.ofFloat(requestAddressModule, View.ALPHA, 1F, 0F)
        val surgeDetailsExit = ObjectAnimator.ofFloat(surgeDetails, View.ALPHA, 1F, 0F)
        val timerBarExit = ObjectAnimator.ofFloat(timerBar, View.ALPHA, 1F, 0F)

        val setAnimatorSet = AnimatorSet()
        setAnimatorSet.playTogether(mainViewExit, addressesModuleExit, surgeDetailsExit, timerBarExit)
        setAnimatorSet.duration = ANIMATION_FADE_DURATION

        setAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                handleNextRequest()
            }
        })
        setAnimatorSet.start()
    }

    /**
     * The presenter resets and loads the next request in onAnimationStart, not onAnimationEnd. New
     * text and pins are therefore in place as the views start fading back in from alpha 0.
     */
    private fun handleNextRequest() {
        val mainViewEnter = ObjectAnimator.ofFloat(requestMainViewDetails, View.ALPHA, 0F, 1F)
        val addressesModuleEnter = ObjectAnimator.ofFloat(requestAddressModule, View.ALPHA, 0F, 1F)
        val surgeDetailsEnter = ObjectAnimator.ofFloat(surgeDetails, View.ALPHA, 0F, 1F)
        val timerBarEnter = ObjectAnimator.ofFloat(timerBar, View.ALPHA, 0F, 1F)
        val setAnimatorSet = AnimatorSet()
        setAnimatorSet.playTogether(mainViewEnter, addressesModuleEnter, surgeDetailsEnter, timerBarEnter)
        setAnimatorSet.duration = ANIMATION_FADE_DURATION

        setAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)

                presenter.resetRequest()
                presenter.checkHandlerAndContinueWithRequest()
                presenter.updateMapPins()
            }
        })
        setAnimatorSet.start()
    }

    override fun updateRequestPins() {
        listener?.handleUpdateRequestPins()
    }

    /**
     * Returns the per-request views to their defaults. Loading, drop-off, timer, surge and
     * affiliate views are all cleared, so leftovers from the previous request do not show.
     */
    override fun resetRequestsUI() {
        hideLoading()
        requestAddressModule.resetDropoff()
        timerBar.resetTimer()
        surgeDetails.visibility = View.GONE
        affiliateOTELayout.visibility = View.GONE
    }

    override fun hideTimer() {
        timerBar.hideTimerBar()
    }

    override fun showAffiliateOTELayout() {
        affiliateOTELayout.visibility = View.VISIBLE
    }

    override fun dismissRequestDialogCallback(rideWon: Boolean) {
        listener?.dismissRequestDialogView(rideWon)
    }

    /**
     * Waits until acceptSpace has been measured before reporting. This way the height and width
     * passed to the host are real measured sizes and not the zeros of an unlaid view.
     */
    override fun setMapPadding() {
        ViewUtils.onViewMeasureListener(acceptSpace, object : ViewUtils.OnViewMeasureListener {
            override fun onViewMeasured(view: View) {
                listener?.setRequestMapPadding(requestHeight(), acceptSpace.width)
            }
        })
    }

    /**
     * Adds 12 dp of padding twice to the two panel heights. For example, if 12 dp converts to 24
     * px, with an accept area of 120 px and a reject area of 100 px the result is 24 + 24 + 120 +
     * 100 = 268 px.
     */
    private fun requestHeight(): Int {
        return ViewUtils.dpToPx(resources, ADDITIONAL_REQUEST_HEIGHT) +
                ViewUtils.dpToPx(resources, ADDITIONAL_REQUEST_HEIGHT) +
                acceptSpace.height + // The height of the acceptSpace view.
                rejectSpace.height // The height of the rejectSpace view.
    }

    /**
     * Expiry follows the same path as a reject, but reports IGNORE. Interactions are disabled
     * first, so a late tap cannot race the timeout.
     */
    override fun onTimerFinished() {
        presenter.disableInteractionsAndStopUIAnimations()
        presenter.checkRequestAfterDriverInteraction(DriverAction.IGNORE)
        presenter.proceedAfterActionsIgnoreOrReject()
    }

    override fun startTimer(maxTimerValue: Int, currentTimerValue: Int) {
        timerBar.startTimer(maxTimerValue, currentTimerValue)
        // Registers this view for onTimerFinished so that expiry reaches the presenter.
        timerBar.setListener(this)
    }

    override fun stopTimer() {
        timerBar.stopTimer()
    }

    /**
     * If the multiple-requests bar is gone, secondRequest moves from its own height to 2 dp.
     * Otherwise the multiple-requests bar moves from 4 dp to its own height. In both cases
     * secondRequest becomes visible at the start and the multiple-requests bar is gone at the end.
     */
    override fun showSecondPendingRequest() {
        val heightToSlideSecondRequest = secondRequest.height.toFloat()
        val twoDP = ViewUtils.dpToPx(resources, 2f).toFloat()
        val fourDP = ViewUtils.dpToPx(resources, 4f).toFloat()
        val slideMultipleRequestsUpHeight = multipleRequests.height.toFloat()

        val slideMultipleRequestsUp = ObjectAnimator.ofFloat(multipleRequests, View.TRANSLATION_Y, fourDP, slideMultipleRequestsUpHeight)
        val slideSecondRequestDown = ObjectAnimator.ofFloat(secondRequest, View.TRANSLATION_Y, heightToSlideSecondRequest, twoDP)

        val multipleRequestsSlideDownAnimation = AnimatorSet()
        val multipleRequestsHidden = multipleRequests.visibility == View.GONE
        if (multipleRequestsHidden) {
            multipleRequestsSlideDownAnimation.play(slideSecondRequestDown)
        } else if (!multipleRequestsHidden){
            multipleRequestsSlideDownAnimation.play(slideMultipleRequestsUp)
        }

        multipleRequestsSlideDownAnimation.duration = ANIMATION_MULTIPLE_REQUESTS_DURATION
        multipleRequestsSlideDownAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                secondRequest.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                multipleRequests.visibility = View.GONE
            }
        })
        multipleRequestsSlideDownAnimation.start()
    }

    /**
     * Returns early if the bar is already showing, so a repeat call does not replay the slide.
     * Otherwise the bar becomes visible at the start and moves from its own height to 4 dp.
     */
    override fun showMultiplePendingRequest() {
        if (multipleRequests.visibility == View.VISIBLE) {
            return
        }

        val slideMultipleRequestsDownHeight = multipleRequests.height.toFloat()
        val fourDP = ViewUtils.dpToPx(resources, 4f).toFloat()

        val multipleRequestSlideUpAnimation = ObjectAnimator.ofFloat(multipleRequests, View.TRANSLATION_Y, slideMultipleRequestsDownHeight, fourDP)
        multipleRequestSlideUpAnimation.duration = ANIMATION_MULTIPLE_REQUESTS_DURATION
        multipleRequestSlideUpAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                multipleRequests.visibility = View.VISIBLE
            }
        })
        multipleRequestSlideUpAnimation.start()
    }

    /**
     * Moves secondRequest from 4 dp to its own height. Both pending-request views are set to gone
     * only when the move has ended.
     */
    override fun hideMultiplePendingRequestViews() {
        val fourDP = ViewUtils.dpToPx(resources, 4f).toFloat()
        val heightToSlideSecondRequest = secondRequest.height.toFloat()

        val secondRequestSlideDownAnimation = ObjectAnimator.ofFloat(secondRequest, View.TRANSLATION_Y, fourDP, heightToSlideSecondRequest)
        secondRequestSlideDownAnimation.duration = ANIMATION_MULTIPLE_REQUESTS_DURATION
        secondRequestSlideDownAnimation.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                multipleRequests.visibility = View.GONE
                secondRequest.visibility = View.GONE
            }
        })
        secondRequestSlideDownAnimation.start()
    }

    /**
     * The end listener restarts the set, which makes the two-part colour cycle loop until
     * stopBlinkingAnimation runs.
     */
    override fun startBlinkingAnimation() {
        animatorSetBackgroundColor.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSetBackgroundColor.start()
            }
        })

        animatorSetBackgroundColor.start()
    }

    /**
     * Also sets the accept background to the first blink colour, so the area does not stay on
     * whatever colour it had when the blink was stopped.
     */
    override fun stopBlinkingAnimation() {
        (acceptSpace.background as GradientDrawable).setColor(
                ColorUtil.getStyleAttributeColorValue(context, R.attr.col_mint10_to_minta45, R.color.navy75))
        // Listeners must be removed before the cancel. Cancelling fires onAnimationEnd, and the
        // restart listener would otherwise start the blink again at once.
        animatorSetBackgroundColor.removeAllListeners()
        animatorSetBackgroundColor.cancel()
    }

    private fun initializeBlinkingAnimation() {
        val colorFrom: Int
        val colorTo: Int

        // Both theme attributes fall back to navy75 when they are not resolved, and the first
        // attribute gives the resting colour used by stopBlinkingAnimation.
        colorFrom = ColorUtil.getStyleAttributeColorValue(context,
                R.attr.col_mint10_to_minta45,
                R.color.navy75)
        colorTo = ColorUtil.getStyleAttributeColorValue(context,
                R.attr.col_mint35_to_minta25,
                R.color.navy75)

        // The cast requires the accept area's background in the layout to be a GradientDrawable.
        // Both animators tint this same drawable object.
        val gradientDrawable = acceptSpace.background as GradientDrawable

        // ArgbEvaluator blends each colour channel, so the fill changes smoothly rather than
        // stepping between the two values.
        val colorChangeAnimationFirst = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorChangeAnimationFirst.duration = ANIMATION_BLINK_DURATION
        colorChangeAnimationFirst.addUpdateListener { animator -> gradientDrawable.setColor(animator.animatedValue as Int) };

        val colorChangeAnimationSecond = ValueAnimator.ofObject(ArgbEvaluator(), colorTo, colorFrom)
        colorChangeAnimationSecond.duration = ANIMATION_BLINK_DURATION
        colorChangeAnimationSecond.addUpdateListener { animator -> gradientDrawable.setColor(animator.animatedValue as Int) };

        // Plays forward and then back, making one 2600 ms cycle that starts and ends on colorFrom.
        animatorSetBackgroundColor.playSequentially(colorChangeAnimationFirst, colorChangeAnimationSecond)
    }

    /**
     * Used when a request has both surge and drop-off. The main text gets a 10 dp top margin, and
     * the surge bottom margin comes from a resource dimension. Each margin change takes effect
     * only because layoutParams is reassigned, which triggers a new layout.
     */
    override fun setSizesAndMarginsForSurgeAndMainInfoViewWithDropoff() {
        // Surge percentage
        val surgePercentageDimension = context.resources.getDimension(R.dimen.dialog_request_surge_percentage)
        // getDimension returns an unrounded float, while the other setters use
        // getDimensionPixelSize.
        surgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, surgePercentageDimension)

        // Main info size.
        val mainInfoSize = context.resources.getDimensionPixelSize(R.dimen.dialog_request_mainview_size_with_dropoff_surge).toFloat()
        requestMainViewDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainInfoSize)
        // Main info margin top.
        val constraintLayoutMainParams = requestMainViewDetails.layoutParams as ViewGroup.MarginLayoutParams
        val marginTopDP = ViewUtils.dpToPx(context.resources, 10f)
        constraintLayoutMainParams.setMargins(0, marginTopDP, 0, 0)
        requestMainViewDetails.layoutParams = constraintLayoutMainParams


        // Surge margin bottom.
        val linearLayoutSurgeParams = surgeDetails.layoutParams as ViewGroup.MarginLayoutParams
        linearLayoutSurgeParams.setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dialog_request_surge_margin_bottom_with_surge_and_dropoff))
        surgeDetails.layoutParams = linearLayoutSurgeParams
    }

    /**
     * Used for surge without drop-off. It uses the plain main-info text size and a 20 dp top
     * margin, which is double the margin of the drop-off case.
     */
    override fun setSizesAndMarginsForSurgeAndMainInfoViewWithoutDropoff() {
        // Surge dimension.
        val surgePercentage: Float = context.resources.getDimensionPixelSize(R.dimen.dialog_request_surge_percentage).toFloat()
        surgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, surgePercentage)

        // Main info size.
        val mainInfoSize: Float = context.resources.getDimensionPixelSize(R.dimen.dialog_request_mainview).toFloat()
        requestMainViewDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainInfoSize)
        // Main info margin top.
        val constraintLayoutMainParams = requestMainViewDetails.layoutParams as ViewGroup.MarginLayoutParams
        val marginTop = ViewUtils.dpToPx(context.resources, 20f)
        constraintLayoutMainParams.setMargins(0, marginTop, 0, 0)
        requestMainViewDetails.layoutParams = constraintLayoutMainParams

        // Surge margin bottom.
        val linearLayoutSurgeParams = surgeDetails.layoutParams as ViewGroup.MarginLayoutParams
        linearLayoutSurgeParams.setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dialog_request_surge_margin_bottom_with_surge))
        surgeDetails.layoutParams = linearLayoutSurgeParams
    }

    /**
     * Used for drop-off without surge. It sets an 18 dp top and 24 dp bottom margin on the main
     * text and leaves the surge views untouched.
     */
    override fun setSizesAndMarginsForMainInfoViewWithDropoff() {
        // Same size as the one with the dropoff info but without surge
        val mainInfoSize: Float = context.resources.getDimensionPixelSize(R.dimen.dialog_request_mainview_size_with_dropoff).toFloat()
        requestMainViewDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainInfoSize)

        val constraintLayoutMainParams = requestMainViewDetails.layoutParams as ViewGroup.MarginLayoutParams
        val marginTop = ViewUtils.dpToPx(context.resources, 18f)
        val marginBottom = ViewUtils.dpToPx(context.resources, 24f)
        constraintLayoutMainParams.setMargins(0, marginTop, 0, marginBottom)
        requestMainViewDetails.layoutParams = constraintLayoutMainParams
    }

    /**
     * Used with neither surge nor drop-off. The larger 30 dp top and 36 dp bottom margins fill the
     * space the other modules would otherwise take.
     */
    override fun setSizesAndMarginsForMainInfoViewWithoutDropoff() {
        // Main info size.
        val mainInfoSize: Float = context.resources.getDimensionPixelSize(R.dimen.dialog_request_mainview).toFloat()
        requestMainViewDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainInfoSize)

        val constraintLayoutMainParams = requestMainViewDetails.layoutParams as ViewGroup.MarginLayoutParams
        val marginTop = ViewUtils.dpToPx(context.resources, 30f)
        val marginBottom = ViewUtils.dpToPx(context.resources, 36f)
        constraintLayoutMainParams.setMargins(0, marginTop, 0, marginBottom)
        requestMainViewDetails.layoutParams = constraintLayoutMainParams
    }

    /**
     * Any exception from the Activity cast or the lock leads to unlockOrientation instead.
     */
    override fun lockOrientation() {
        try {
            ViewUtils.lockOrientation(context as Activity)
        } catch (exception: Exception) {
            unlockOrientation()
        }
    }

    /**
     * Any exception from the Activity cast or forcing portrait leads to unlockOrientation instead.
     */
    override fun forcePortraitOrientation() {
        try {
            ViewUtils.forcePortrait(context as Activity)
        } catch (exception: Exception) {
            unlockOrientation()
        }
    }

    override fun unlockOrientation() {
        ViewUtils.unlockOrientation(context as Activity)
    }

    /**
     * Passes teardown to the presenter. The host is expected to call this when the dialog's
     * lifetime ends.
     */
    fun destroy() {
        presenter.destroy()
    }

    fun setListener(listener: RequestCallbacks) {
        this.listener = listener
    }

    fun removeListener() {
        this.listener = null
    }

    /**
     * Implemented by the host. It receives pin refreshes, dismissal with the outcome of the ride,
     * and map padding in pixels, which is the panel height from requestHeight and the width of
     * acceptSpace.
     */
    interface RequestCallbacks {
        fun handleUpdateRequestPins()

        fun dismissRequestDialogView(rideWon: Boolean)

        fun setRequestMapPadding(requestHeight: Int, width: Int)
    }
}
