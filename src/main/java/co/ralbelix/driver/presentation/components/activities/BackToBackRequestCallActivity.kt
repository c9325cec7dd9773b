/*
 * Shows an incoming back-to-back ride request full screen and serves as the view driven by
 * BackToBackRideRequestPresenter. The activity builds the presenter in onCreate from saved state,
 * intent extras or nothing, and the presenter then fills in addresses, ETA or distance, fare,
 * surge, timers and incentive values through the screen methods. Accept and reject taps go back to
 * the presenter unless clicks are disabled. showRequest starts a highlight AnimatorSet that
 * restarts itself whenever it ends, so the hide, loading and destroy paths remove its listeners
 * before ending or cancelling it.
 */
package co.ralbelix.driver.presentation.components.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.TaxibeatProgressBar
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.FutureTask
import co.ralbelix.common.presentation.utils.HelperData
import co.ralbelix.common.presentation.utils.SoundUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.RideRequestViewState
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.navigation.Navigator
import co.ralbelix.driver.presentation.presenters.request.BackToBackRideRequestPresenter
import co.ralbelix.driver.presentation.screens.BackToBackRideRequestScreen

/**
 * Request screen for the provider that supports earning promo (incentives).
 */
class BackToBackRequestCallActivity : TBActivity(), View.OnClickListener, BackToBackRideRequestScreen {

    /**
     * The five colour fields stay 0 until setDefaultColors or setIncentiveBoostColors fills them.
     * showRequest reads them once, when it builds its animators, so a colour change shows only
     * from the next showRequest call.
     */
    private var strokeHighlightStartingColor: Int = 0
    private var strokeHighlightEndingColor: Int = 0
    private var addressBackgroundStartingColor: Int = 0
    private var addressBackgroundEndingColor: Int = 0
    private var backgroundHighlightColor: Int = 0

    /**
     * Held in fields so that hideRequest, showNoConcurrentRequestLoading,
     * cancelHideRequestAnimation and onDestroy can stop the running sets after the method that
     * started them has returned.
     */
    private var showRequestAnimator: AnimatorSet? = null
    private var hideRequestAnimator: AnimatorSet? = null

    /**
     * Assigned only in initializePresenter. Any screen method or getCurrentPresenter call made
     * before onCreate reaches that point throws UninitializedPropertyAccessException.
     */
    private lateinit var backToBackRequestPresenter: BackToBackRideRequestPresenter

    /**
     * Each view is looked up by its id in the backtoback_request layout through the bind delegate.
     * The timer, spinner and surge views come in pairs because the default top bar and the boost
     * top bar each carry their own copy.
     */
    private val pickupAddress: TaxibeatTextView by bind(R.id.pickup_address)
    private val dropoffAddress: TaxibeatTextView by bind(R.id.dropoff_address)
    private val addressSeparator: View by bind(R.id.address_separator)
    private val addressesDottedLine: View by bind(R.id.addresses_dotted_line)
    private val dropoffBullet: ImageView by bind(R.id.dropoff_bullet)
    private val pickupBullet: ImageView by bind(R.id.pickup_bullet)
    private val defaultTimer: TaxibeatTextView by bind(R.id.timer)
    private val etaValue: TaxibeatTextView by bind(R.id.eta_value)
    private val rejectSpace: LinearLayout by bind(R.id.reject_space)
    private val acceptSpace: FrameLayout by bind(R.id.accept_space)
    private val surgeContainer: LinearLayout by bind(R.id.surgeContainer)
    private val surgeContainerSingle: LinearLayout by bind(R.id.surgeContainerSingle)
    private val labelSurge: TaxibeatTextView by bind(R.id.label_surge)
    private val labelSurgeSingle: TaxibeatTextView by bind(R.id.label_surge_single)
    private val totalFareValue: TaxibeatTextView by bind(R.id.total_fare_value)
    private val totalFareLabel: TaxibeatTextView by bind(R.id.total_fare_label)
    private val totalFairPanel: LinearLayout by bind(R.id.total_fair_panel)
    private val addressBackground: View by bind(R.id.addressBackground)
    private val requestContainer: ConstraintLayout by bind(R.id.requestContainer)
    private val requestStroke: View by bind(R.id.requestStroke)
    private val timerContainer: LinearLayout by bind(R.id.timerContainer)
    private val fareAndEtaBackground: View by bind(R.id.fareAndEtaBackground)
    private val header: FrameLayout by bind(R.id.header)
    private val tapToAcceptText: TaxibeatTextView by bind(R.id.tapToAcceptText)
    private val spinner: RotateLoading by bind(R.id.spinner)
    private val etaTitle: TaxibeatTextView by bind(R.id.etaTitle)
    private val boostContainer: FrameLayout by bind(R.id.boostContainer)
    private val boostTopBackgroundPart1: View by bind(R.id.boostTopBackgroundPart1)
    private val boostTopBackgroundPart2: View by bind(R.id.boostTopBackgroundPart2)
    private val boostTopBackgroundPart3: View by bind(R.id.boostTopBackgroundPart3)
    private val boostTimer: TaxibeatTextView by bind(R.id.timer2)
    private val ridesAmount: TaxibeatTextView by bind(R.id.ridesAmount)
    private val rewardAmount: TaxibeatTextView by bind(R.id.rewardAmount)
    private val spinner2: RotateLoading by bind(R.id.spinner2)
    private val progressBar: TaxibeatProgressBar by bind(R.id.progressBar)
    private val ridesAmountLabel: TaxibeatTextView by bind(R.id.ridesAmountLabel)

    /**
     * Checked at the top of onClick. disableClicks sets it and enableClicks clears it. Only the
     * reject area is dimmed to show it, and the accept area keeps its normal look while it is set.
     */
    private var clicksDisabled: Boolean = false

    /**
     * Compared with the output of FormatUtils.getEtaString in setEta to choose the singular minute
     * label over the plural one.
     */
    private val SINGULAR_MINUTE = "1"

    override fun getCurrentPresenter(): Presenter = backToBackRequestPresenter

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context, rideRequestViewState: RideRequestViewState): Intent {
            val intent = Intent(context, BackToBackRequestCallActivity::class.java)
            intent.putExtra("key_ride_request_view_state", rideRequestViewState)
            return intent
        }
    }

    /**
     * setContentView runs before initializePresenter, so the bound views exist by the time the
     * presenter is created and initialized and starts calling the screen methods. The listeners
     * are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepScreenOn()
        setContentView(R.layout.backtoback_request)
        initializePresenter(savedInstanceState)
        initListeners()
    }

    /**
     * The presenter writes its state into outState. initializePresenter hands that bundle to
     * restoreFromBundle after recreation, and that takes precedence over the intent extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        backToBackRequestPresenter.onSaveInstance(outState)
    }

    /**
     * Init screen listeners
     */
    private fun initListeners() {
        acceptSpace.setOnClickListener(this)
        rejectSpace.setOnClickListener(this)
    }

    /**
     * Starts the ringing sound by name and a vibration pattern. The pattern begins with 0 and then
     * alternates five 500 values with 200 values.
     */
    override fun initSoundSequence() {
        SoundUtils.startPlayer(this, "taxibeat_call", 10)
        SoundUtils.startVibrator(this, longArrayOf(0, 500, 200, 500, 200, 500, 200, 500, 200, 500))
    }

    /**
     * Inits the incentive presenter based on the Bundle received
     *
     * @param savedInstanceState Bundle received on [onCreate]
     */
    fun initializePresenter(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        backToBackRequestPresenter =
                when {
                    savedInstanceState != null -> BackToBackRideRequestPresenter.restoreFromBundle(savedInstanceState, this)
                    bundle != null -> BackToBackRideRequestPresenter.createFromIntent(this, bundle)
                    else -> BackToBackRideRequestPresenter.createEmptyPresenter(this)
                }
        backToBackRequestPresenter.initialize()
    }

    /**
     * Both timer views get the same text, so whichever top bar is visible, default or boost, shows
     * the current countdown.
     */
    override fun setTimerText(countdown: String) {
        defaultTimer.text = FormatUtils.formatIntegerTwoDigits(HelperData.getIntegerValue(countdown))
        boostTimer.text = FormatUtils.formatIntegerTwoDigits(HelperData.getIntegerValue(countdown))
    }

    override fun setPickupAddress(pickupAddress: String) {
        this.pickupAddress.text = pickupAddress
    }

    override fun setDropoffAddress(pickupAddress: String) {
        dropoffAddress.text = pickupAddress
    }

    /**
     * Shows the dropoff line, separator, dotted line and both bullets. It then moves the pickup
     * text to the request_address_margin_left margin to leave room for the bullets. getDimension
     * returns pixels as a Float, and toInt truncates them. Reassigning layoutParams makes the view
     * lay itself out again with the new margin.
     */
    override fun showDropoffAddress() {
        dropoffAddress.visibility = View.VISIBLE
        addressSeparator.visibility = View.VISIBLE
        addressesDottedLine.visibility = View.VISIBLE
        dropoffBullet.visibility = View.VISIBLE
        pickupBullet.visibility = View.VISIBLE
        val params = pickupAddress.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = resources.getDimension(R.dimen.request_address_margin_left).toInt()
        pickupAddress.layoutParams = params
    }

    /**
     * The reverse of showDropoffAddress. It uses GONE so the hidden views take no space, and it
     * switches the pickup margin to the no-dropoff dimension.
     */
    override fun hideDropoffAddress() {
        dropoffAddress.visibility = View.GONE
        addressSeparator.visibility = View.GONE
        addressesDottedLine.visibility = View.GONE
        dropoffBullet.visibility = View.GONE
        pickupBullet.visibility = View.GONE
        val params = pickupAddress.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = resources.getDimension(R.dimen.request_address_margin_left_no_dropoff).toInt()
        pickupAddress.layoutParams = params
    }

    override fun showAffiliateHotelAddress() {
    }

    override fun hideAffiliateHotelAddress() {
    }

    /**
     * eta must parse as an Int, otherwise toInt throws NumberFormatException. For example, if
     * getEtaString returns "1", the value reads "1 " plus the singular minute string, and any
     * other result uses the plural string. setEta and setDistance write to the same title and
     * value views, so the one called last is what the driver sees.
     */
    override fun setEta(eta: String) {
        etaTitle.text = getString(R.string.pickupInKey)
        if (FormatUtils.getEtaString(eta.toInt()) != SINGULAR_MINUTE) {
            etaValue.text = FormatUtils.getEtaString(eta.toInt()) + " " + getString(R.string.wholeTextMinutesKey)
        } else {
            etaValue.text = FormatUtils.getEtaString(eta.toInt()) + " " + getString(R.string.wholeTextMinuteKey)
        }
        etaValue.contentDescription = "pickupETA"
    }

    /**
     * hasTotalFare picks the label. The surge chip sits beside the total fare when there is one,
     * and in its single container when there isn't.
     */
    override fun setSurgeLabel(cs: String, hasTotalFare: Boolean) {
        if (hasTotalFare) {
            labelSurge.text = cs
        } else {
            labelSurgeSingle.text = cs
        }
    }

    /**
     * Makes only the matching container visible and never hides the other one. hideSurge is the
     * only call here that clears both.
     */
    override fun showSurge(hasTotalFare: Boolean) {
        if (hasTotalFare) {
            surgeContainer.visibility = View.VISIBLE
        } else {
            surgeContainerSingle.visibility = View.VISIBLE
        }
    }

    override fun hideSurge() {
        surgeContainer.visibility = View.GONE
        surgeContainerSingle.visibility = View.GONE
    }

    override fun setTotalFare(totalAmountWithoutPromo: String) {
        totalFareValue.text = totalAmountWithoutPromo
    }

    override fun showTotalFare() {
        totalFairPanel.visibility = View.VISIBLE
    }

    /**
     * Both tolls methods rewrite the whole label from totalFareKey, so calling them repeatedly
     * never stacks the tolls suffix.
     */
    override fun hideTollsIncluded() {
        totalFareLabel.text = getString(R.string.totalFareKey)
    }

    override fun showTollsIncluded() {
        totalFareLabel.text = getString(R.string.totalFareKey) + " - " + getString(R.string.includesTollsKey)
    }

    override fun hideTotalFare() {
        totalFairPanel.visibility = View.GONE
    }

    /**
     * distance must parse as a Float, or toFloat throws. The number and its unit suffix are joined
     * with no space between them, and the content description is switched so the field reads as a
     * distance, not an ETA.
     */
    override fun setDistance(distance: String) {
        etaTitle.text = getString(R.string.requestDistance)
        etaValue.text = FormatUtils.getDistanceString(distance.toFloat()) +
                FormatUtils.getDistanceMetricString(this, distance.toFloat())
        etaValue.contentDescription = "pickupDistance"
    }

    /**
     * Shows the success toast, then passes 500 to the presenter's acceptToastDisplayed. It also
     * schedules a FutureTask, started with 300, that cancels this toast. The header and reject
     * area become INVISIBLE rather than GONE, so the layout keeps its size while the toast is up.
     */
    override fun showAcceptToast() {
        val centerToast = CenterToast.makeTextLargeLayout(
                this@BackToBackRequestCallActivity,
                "b",
                getString(R.string.requestSuccessToast),
                Toast.LENGTH_SHORT)
        centerToast.view.contentDescription = "claimedRideSuccessToast"
        centerToast.show()
        backToBackRequestPresenter.acceptToastDisplayed(500)
        FutureTask(FutureTask.OnTaskRunListener { centerToast.cancel() }).start(300)

        header.visibility = View.INVISIBLE
        rejectSpace.visibility = View.INVISIBLE
    }

    override fun cancelToast() {
        CenterToast.cancel()
    }

    /**
     * After the error toast, a FutureTask started with 2100 asks the presenter for the next
     * incoming call. The activity is not finished here.
     */
    override fun showLostRequestError(errorResource: Int) {
        CenterToast.makeTextLargeLayout(
                this@BackToBackRequestCallActivity,
                "a",
                getString(errorResource),
                Toast.LENGTH_SHORT).show()
        FutureTask(FutureTask.OnTaskRunListener { backToBackRequestPresenter.getNextIncomingCall() }).start(2100)
    }

    override fun finishScreenWithAnimation() {
        startExitAnimation()
    }

    /**
     * Ends the looping highlight after removing its listeners. end() calls onAnimationEnd, which
     * would otherwise start the set again. Clicks are then blocked and both timers and the tap
     * hint are replaced by the two running spinners.
     */
    override fun showNoConcurrentRequestLoading() {
        showRequestAnimator?.let {
            it.removeAllListeners()
            it.end()
        }
        disableClicks()
        defaultTimer.visibility = View.GONE
        boostTimer.visibility = View.GONE
        tapToAcceptText.visibility = View.GONE
        spinner.visibility = View.VISIBLE
        spinner.start()
        spinner2.visibility = View.VISIBLE
        spinner2.start()
    }

    /**
     * Fades the request card in while sliding it up, then starts a highlight loop that pulses the
     * stroke width, stroke and boost-bar tint, price background tint and address background tint.
     * The progress bar is reset to 0 so that a later animateProgressBarTo starts from empty.
     */
    override fun showRequest() {
        rejectSpace.visibility = View.VISIBLE
        progressBar.progress = 0f
        // The fade takes 200 ms and the 40 dp slide takes 400 ms. Both run together, so the card
        // stops fading half way through its slide.
        val alphaAnimation = ObjectAnimator.ofFloat(requestContainer, "alpha", 0f, 1f).apply {
            duration = 200L
        }
        val moveUpAnimation = ObjectAnimator.ofFloat(
                requestContainer,
                View.TRANSLATION_Y,
                ViewUtils.dpToPx(resources, 40f).toFloat(),
                0f).apply {
            duration = 400L
        }
        val showRequestAnimation = AnimatorSet()
        showRequestAnimation.playTogether(alphaAnimation, moveUpAnimation)
        showRequestAnimation.start()
        // One GradientDrawable is shared by both stroke-width animators and both stroke-colour
        // animators. Its fill is transparent with rounded corners, so only the white stroke shows.
        // Each width update sets it again as the requestStroke background.
        val drawable = GradientDrawable()
        drawable.setColor(ActivityCompat.getColor(this, R.color.transparent))
        drawable.cornerRadius = resources.getDimension(R.dimen.request_container_corner_radius)
        val strokeBoldToSlim = ValueAnimator.ofInt(
                resources.getDimension(R.dimen.request_stoke).toInt(),
                resources.getDimension(R.dimen.request_stoke_bold).toInt()).apply {
            addUpdateListener {
                drawable.setStroke(
                        it.animatedValue as Int,
                        ActivityCompat.getColor(this@BackToBackRequestCallActivity, R.color.white))
                requestStroke.background = drawable
            }
            duration = 1000
        }
        //end color to start color
        val strokeHighlight =
                ValueAnimator.ofObject(ArgbEvaluator(), strokeHighlightEndingColor, strokeHighlightStartingColor).apply {
                    addUpdateListener {
                        drawable.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        timerContainer.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        boostTopBackgroundPart1.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        boostTopBackgroundPart2.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        boostTopBackgroundPart3.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                    }
                    duration = 1000
                }

        // Goes from the theme's price-frame ending colour to backgroundHighlightColor, and
        // priceHighlight2 goes back. The two fall back to different colours when the theme
        // attribute is missing.
        val priceHighlight =
                ValueAnimator.ofObject(
                        ArgbEvaluator(),
                        ColorUtil.getStyleAttributeColorValue(
                                screenContext,
                                R.attr.requestScreenPriceFrameEndingColor,
                                R.color.mint100),
                        backgroundHighlightColor).apply {
                    addUpdateListener {
                        fareAndEtaBackground.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                    }
                    duration = 1000
                }
        // SRC_ATOP paints the colour over the non-transparent pixels of the address background.
        // When both address colours are transparent, as setIncentiveBoostColors sets them, the
        // background is left unchanged.
        val addressBackgroundFlip2 =
                ValueAnimator.ofObject(ArgbEvaluator(), addressBackgroundEndingColor, addressBackgroundStartingColor).apply {
                    addUpdateListener {
                        addressBackground.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.SRC_ATOP)
                    }
                    duration = 1000
                }
        val addressBackgroundFlip1 =
                ValueAnimator.ofObject(ArgbEvaluator(), addressBackgroundStartingColor, addressBackgroundEndingColor).apply {
                    addUpdateListener {
                        addressBackground.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.SRC_ATOP)
                    }
                    duration = 1000
                }

        val strokeSlimToBold =
                ValueAnimator.ofInt(
                        resources.getDimension(R.dimen.request_stoke_bold).toInt(),
                        resources.getDimension(R.dimen.request_stoke).toInt()).apply {
                    addUpdateListener {
                        drawable.setStroke(
                                it.animatedValue as Int,
                                ActivityCompat.getColor(this@BackToBackRequestCallActivity, R.color.white))
                        requestStroke.background = drawable
                    }
                    duration = 1000
                }

        val strokeHighlight1 = ValueAnimator.ofObject(ArgbEvaluator(), strokeHighlightStartingColor, strokeHighlightEndingColor).apply {
            addUpdateListener {
                drawable.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                timerContainer.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                boostTopBackgroundPart1.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                boostTopBackgroundPart2.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                boostTopBackgroundPart3.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
            }
            duration = 1000
        }
        val priceHighlight2 =
                ValueAnimator.ofObject(
                        ArgbEvaluator(),
                        backgroundHighlightColor,
                        ColorUtil.getStyleAttributeColorValue(
                                screenContext,
                                R.attr.requestScreenPriceFrameEndingColor,
                                R.color.navy10)).apply {
                    addUpdateListener {
                        fareAndEtaBackground.background.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                    }
                    duration = 1000
                }

        // Each play/before pair runs its first animator and then its second, and the four pairs
        // run side by side. With every step at 1000 ms, one cycle lasts 2000 ms. The listener
        // added right after start restarts the whole set on each end, so it loops until its
        // listeners are removed.
        showRequestAnimator = AnimatorSet()
        showRequestAnimator?.let {
            it.play(strokeBoldToSlim).before(strokeSlimToBold)
            it.play(strokeHighlight).before(strokeHighlight1)
            it.play(priceHighlight).before(priceHighlight2)
            it.play(addressBackgroundFlip2).before(addressBackgroundFlip1)
            it.start()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    showRequestAnimator?.start()
                }
            })
        }
    }

    /**
     * Clicks are blocked first so no accept or reject can slip in during the fade. The loop is
     * stopped without restarting, and the card fades out over 200 ms. Only when that fade ends
     * does the presenter receive hideRequestAnimationCompleted with the flag passed in here.
     */
    override fun hideRequest(showAcceptToast: Boolean) {
        disableClicks()
        showRequestAnimator?.let {
            it.removeAllListeners()
            it.end()
        }
        val alphaAnimation = ObjectAnimator.ofFloat(requestContainer, "alpha", 1f, 0f).apply {
            duration = 200L
        }
        hideRequestAnimator = AnimatorSet().apply {
            play(alphaAnimation)
        }
        hideRequestAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                backToBackRequestPresenter.hideRequestAnimationCompleted(showAcceptToast)
            }
        })
        hideRequestAnimator?.start()
    }

    /**
     * Listeners are removed before end(), so cutting the fade short does not report
     * hideRequestAnimationCompleted to the presenter.
     */
    override fun cancelHideRequestAnimation() {
        hideRequestAnimator?.let {
            it.removeAllListeners()
            it.end()
        }
    }

    /**
     * Alpha is set to 0 first because single-value ObjectAnimators animate from the view's current
     * value. Both header and reject area then fade to 1 together over 200 ms.
     */
    override fun startEnterAnimation() {
        rejectSpace.alpha = 0f
        header.alpha = 0f

        val rejectSpaceAnimation = ObjectAnimator.ofFloat(rejectSpace, "alpha", 1f).apply {
            duration = 200L
        }
        val headerAnimation = ObjectAnimator.ofFloat(header, "alpha", 1f).apply {
            duration = 200L
        }

        val enterAnimation = AnimatorSet()
        enterAnimation.play(headerAnimation).with(rejectSpaceAnimation)
        enterAnimation.start()
    }

    /**
     * Returns the card's bounds in screen coordinates. Example without boost: the card at y 300
     * with height 600 and a timer bar 80 high gives a bottom of 300 + 600 - 40 = 860. When the
     * boost bar is visible, the bottom is cut by 12 dp converted to pixels instead.
     */
    override fun getRequestRect(): Rect {
        val location = IntArray(2)
        requestContainer.getLocationOnScreen(location)
        val top = location[1]
        val left = location[0]
        val bottom: Int
        bottom = if (boostContainer.visibility == View.VISIBLE) {
            top + requestContainer.height - ViewUtils.dpToPx(resources, 12)
        } else {
            top + requestContainer.height - timerContainer.height / 2
        }
        val right = left + requestContainer.width
        return Rect(left, top, right, bottom)
    }

    /**
     * Fades the card from its current alpha to 0 over 100 ms and finishes the activity only when
     * the fade ends. finishScreenWithAnimation goes through this path.
     */
    override fun startExitAnimation() {
        header.visibility = View.INVISIBLE
        val alphaAnimator = ObjectAnimator.ofFloat(requestContainer, "alpha", 0f).apply { duration = 100 }
        val resetAnimation = AnimatorSet().apply { play(alphaAnimator) }
        resetAnimation.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                finishScreen()
            }
        })
        resetAnimation.start()
    }

    override fun finishScreen() {
        finish()
    }

    override fun disableClicks() {
        clicksDisabled = true
        rejectSpace.alpha = 0.3f
    }

    override fun enableClicks() {
        clicksDisabled = false
        rejectSpace.alpha = 1f
    }

    override fun showHeaders() {
        header.visibility = View.VISIBLE
    }

    override fun hideHeaders() {
        header.visibility = View.GONE
    }

    /**
     * Default theme colours for the highlight loop, with fallbacks used when an attribute is
     * missing. Also sets the single surge label to orange and tints the surge container orange
     * with MULTIPLY.
     */
    override fun setDefaultColors() {
        strokeHighlightStartingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext, R.attr.requestStrokeHighlightStartingColor, R.color.mint100)
        strokeHighlightEndingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext,
                R.attr.requestStrokeHighlightEndingColor, R.color.navy100)
        addressBackgroundStartingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext,
                R.attr.requestAddressBackgroundStartingColor, R.color.mint100)
        addressBackgroundEndingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext,
                R.attr.requestAddressBackgroundEndingColor, R.color.navy100)
        backgroundHighlightColor = ColorUtil.getStyleAttributeColorValue(
                screenContext, R.attr.requestScreenPriceFrameStartingColor, R.color.mint25)
        labelSurgeSingle.setTextColor(ActivityCompat.getColor(this@BackToBackRequestCallActivity, R.color.orange100))
        surgeContainer.background.setColorFilter(
                ActivityCompat.getColor(this, R.color.orange100), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Incentive colours for the loop. Both address colours are transparent, so the address flip
     * animators leave that background alone. The surge label and container also take theme colours
     * here.
     */
    override fun setIncentiveBoostColors() {
        strokeHighlightStartingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext,
                R.attr.requestIncentiveStrokeHighlightStartingColor, R.color.navy100)
        strokeHighlightEndingColor = ColorUtil.getStyleAttributeColorValue(
                screenContext,
                R.attr.requestIncentiveStrokeHighlightEndingColor, R.color.orange100)
        addressBackgroundStartingColor = ActivityCompat.getColor(this, R.color.transparent)
        addressBackgroundEndingColor = ActivityCompat.getColor(this, R.color.transparent)
        backgroundHighlightColor = ColorUtil.getStyleAttributeColorValue(
                screenContext, R.attr.requestIncentivesScreenPriceFrameBackgroundColor, R.color.navy10)
        labelSurgeSingle.setTextColor(
                ColorUtil.getStyleAttributeColorValue(
                        screenContext, R.attr.primaryTextColor, R.color.navy100))
        surgeContainer.background.setColorFilter(
                ColorUtil.getStyleAttributeColorValue(
                        screenContext, R.attr.requestSurgeContainerBackgroundColor, R.color.navy75),
                PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Values above 1 are clamped to 1, and lower values pass through unchanged; for example 1.4
     * becomes 1 and 0.5 stays 0.5. The bar animates from its current progress after a 500 ms
     * delay, over 1200 ms, easing in and out.
     */
    override fun animateProgressBarTo(fraction: Float) {
        var fraction = fraction
        if (fraction > 1) fraction = 1f
        val animation = ObjectAnimator.ofFloat(progressBar, "progress", fraction)
        animation.startDelay = 500L
        animation.duration = 1200L
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
    }

    /**
     * Values above 1 use the plural label. Any value of 1 or less uses the singular label, so 3
     * shows the plural string and 0 the singular one.
     */
    override fun setIncentiveRemainingRides(remainingRides: Int) {
        ridesAmount.text = remainingRides.toString()
        if (remainingRides > 1) {
            ridesAmountLabel.text = getString(R.string.boostRidesLeftKey)
        } else {
            ridesAmountLabel.text = getString(R.string.boostRideLeftKey)
        }
    }

    override fun setIncentiveRewardAmount(amountFormatted: String) {
        rewardAmount.text = amountFormatted
    }

    /**
     * Swaps the timer bar for the boost bar. This also changes which branch getRequestRect takes
     * for the card's bottom edge.
     */
    override fun setIncentiveBoostTopUI() {
        timerContainer.visibility = View.GONE
        boostContainer.visibility = View.VISIBLE
    }

    override fun setDefaultTopUI() {
        timerContainer.visibility = View.VISIBLE
        boostContainer.visibility = View.GONE
    }

    override fun showLoading() {
        Dialogs.showWaitingDialog(this@BackToBackRequestCallActivity)
    }

    override fun hideLoading() {
        Dialogs.closeWaitingDialog()
    }

    override fun showSimpleError(error: Error?) {
    }

    /**
     * Ignored entirely while clicksDisabled is set. Views with other ids are left unhandled.
     */
    override fun onClick(v: View) {
        if (clicksDisabled) return
        when (v.id) {
            R.id.reject_space -> backToBackRequestPresenter.rejectCall()

            R.id.accept_space -> backToBackRequestPresenter.acceptCall()
        }
    }

    override fun showNoInternetError() {
    }

    /**
     * Asks the Navigator to open the start screen before finishing this one.
     */
    override fun finishScreenAndNavigateToStart() {
        Navigator.getInstance().navigateToStart(this)
        finish()
    }

    /**
     * Left empty, so the back key cannot close the request. The screen only leaves through the
     * finish paths the presenter triggers.
     */
    override fun onBackPressed() {}

    /**
     * Listeners are removed before cancel() because cancelling also calls onAnimationEnd, which
     * would restart the loop on a destroyed activity. The presenter is destroyed after
     * super.onDestroy.
     */
    override fun onDestroy() {
        showRequestAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        super.onDestroy()
        backToBackRequestPresenter.destroy()
    }

    override fun supportsNightMode(): Boolean = true
}
