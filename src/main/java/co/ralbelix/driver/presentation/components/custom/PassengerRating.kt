/*
 * Shows a card that asks the driver to rate a passenger with thumbs up or down, and fades it in
 * and out. Its presenter is created only by initPresenter and is dropped again once the card has
 * faded away, so both buttons do nothing before the first initPresenter and after each hide. The
 * presenter drives the name, the avatar and the two animations through the screen methods.
 * PassengerRatingCallbacks lets the host act when the fade-in starts and reset its state after the
 * fade-out.
 */
package co.ralbelix.driver.presentation.components.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener
import co.ralbelix.common.presentation.components.custom.TaxibeatButton
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ImageLoader
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.State.State
import co.ralbelix.driver.presentation.presenters.PassengerRatingPresenter
import co.ralbelix.driver.presentation.screens.PassengerRatingScreen

class PassengerRating(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PassengerRatingScreen {

    private var presenter: PassengerRatingPresenter? = null
    private val downBtn: TaxibeatButton
    private val upBtn: TaxibeatButton
    private val rateTitle: TaxibeatTextView
    private val avatar: AppCompatImageView
    private var passengerRatingCallbacks: PassengerRatingCallbacks? = null

    init {

        inflate(context, R.layout.rate_passenger, this)

        downBtn = findViewById(R.id.buttonThumbsDown)
        upBtn = findViewById(R.id.buttonThumbsUp)
        rateTitle = findViewById(R.id.rateTitle)
        avatar = findViewById(R.id.passengerAvatar)

        downBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The thumbs-down button passes true and the thumbs-up button passes false.
                presenter?.onPassengerRatingSubmitted(true)
            }
        })

        upBtn.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                presenter?.onPassengerRatingSubmitted(false)
            }
        })

        // Sets the radius of the shadow layer in the rounded_shadow drawable from a dimension. If
        // the drawable is not a LayerDrawable, or its shadow layer is not a GradientDrawable, the
        // cast throws.
        val layerDrawable = ContextCompat.getDrawable(getScreenContext(), R.drawable.rounded_shadow) as LayerDrawable
        val shadow = layerDrawable.findDrawableByLayerId(R.id.shadow)
        (shadow as GradientDrawable).gradientRadius = resources.getDimension(R.dimen.rounded_shadow_radius)
    }

    /**
     * The order matters: the presenter is built, then initialize, then registerSubscribers. A
     * second call replaces the current presenter.
     */
    fun initPresenter(previousState: State, driversLocation: LatLng, ratingScreenDelay: Long) {
        presenter = PassengerRatingPresenter(this, previousState, driversLocation ,ratingScreenDelay)
        presenter?.initialize()
        presenter?.registerSubscribers()
    }


    /**
     * Returns the application context, while getScreenContext returns the view's own context.
     */
    override fun getAppContext(): Context = context.applicationContext

    override fun getScreenContext(): Context = context

    private fun showRatingThankYou() {
        val toast: Toast = CenterToast.makeTextLargeLayout(getScreenContext(), "b", getScreenContext().getString(R.string.thankYouFeedbackKey), Toast.LENGTH_SHORT)
        val view = toast.view
        // The content description lets the thank-you toast be found by its description.
        view.contentDescription = "thanksToast"
        toast.show()
    }

    override fun animateRatingScreen(ratingDelayScreen: Long) {
        // The card is made invisible at once and stays that way for the whole delay. With a delay
        // of 1500, beforeAnimationActions runs at 1.5 s and the card is fully shown at 2.1 s.
        alpha = 0f
        val anim = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
        anim.startDelay = ratingDelayScreen
        anim.duration = 600
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                passengerRatingCallbacks?.beforeAnimationActions()
            }
        })
        anim.start()
    }

    override fun clearPreviousStateAndAnimateHideRatingScreen() {
        val anim = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
        anim.duration = 400
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Cleanup waits until the 400 ms fade has ended, so the host's state is cleared
                // only after the card is invisible.
                clearRatingScreenActions()
            }
        })
        anim.start()
    }

    private fun clearRatingScreenActions() {
        passengerRatingCallbacks?.clearPreviousState()
        setDefaultPassengersAvatar()
        showRatingThankYou()
        // Dropping the presenter last turns both rating buttons into no-ops until initPresenter is
        // called again.
        presenter = null
    }

    override fun setPassengersName(passengersName: String) {
        rateTitle.text = passengersName
    }

    override fun setPassengersAvatar(passengersAvatar: String) {
        ImageLoader()
                .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                .into(avatar)
                .url(passengersAvatar)
                .asCircle(true)
                .errorIcon(R.drawable.passenger_avatar_circle_placeholder)
                .download()
    }

    override fun setDefaultPassengersAvatar() {
        avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.passenger_avatar_circle_placeholder))
    }

    fun isRatingVisible(): Boolean {
        // Checks only the visibility flag, not alpha, so this is true while the card sits at alpha
        // 0 before or after a fade.
        return this.visibility == View.VISIBLE
    }

    fun setPassengerRatingCallbacks(passengerRatingCallbacks: PassengerRatingCallbacks) {
        this.passengerRatingCallbacks = passengerRatingCallbacks
    }

    /**
     * The loading and error calls from the presenter contract do nothing in this card.
     */
    override fun hideLoading() {}

    override fun showLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: co.ralbelix.common.domain.models.errors.Error?) {}

    interface PassengerRatingCallbacks {
        fun beforeAnimationActions()
        fun clearPreviousState()
    }

}
