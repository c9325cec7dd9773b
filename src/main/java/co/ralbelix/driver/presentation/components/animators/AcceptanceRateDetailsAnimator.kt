/*
 * Acts as the acceptance rate screen by wrapping its fragment, passing ride counts, loading and
 * error calls straight through. When a rate is shown it also tints and animates the progress bar
 * and percentage label. Positive and negative rates differ only in the color passed to
 * updateRates, which builds one composed AnimatorSet and starts it. Views come from the fragment's
 * state, fetched once on first use.
 */
package co.ralbelix.driver.presentation.components.animators

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.fragments.FragmentAcceptanceRateDetails
import co.ralbelix.driver.presentation.screens.AcceptanceRateDetailsScreen
import co.ralbelix.driver.presentation.utils.animatorListener

class AcceptanceRateDetailsAnimator(
    private val fragment: FragmentAcceptanceRateDetails
) : AcceptanceRateDetailsScreen {

    /**
     * Resolved on the first rate animation, so the fragment's views must exist by then; that same
     * object is reused on later calls.
     */
    private val state by lazy { fragment.getState() }

    override fun showRides(accepted: Int, total: Int) {
        fragment.showRides(accepted, total)
    }

    override fun showPositiveRate(rate: Int) {
        fragment.showPositiveRate(rate)
        // Without a screen context no color can be resolved, so the fragment still shows the rate
        // but nothing is tinted or animated.
        screenContext?.let {
            updateRates(
                rate = rate,
                color = ContextCompat.getColor(it, R.color.mint100)
            )
        }
    }

    override fun showNegativeRate(rate: Int) {
        fragment.showNegativeRate(rate)
        screenContext?.let {
            updateRates(
                rate = rate,
                color = ContextCompat.getColor(it, R.color.orange100)
            )
        }
    }

    private fun updateRates(rate: Int, color: Int) {
        state.progress.apply {
            // Start and end gradient colors are set equal, so the bar fills in one solid color.
            barProgressGradientStartColor = color
            barProgressGradientEndColor = color
        }
        state.fraction.setTextColor(color)
        getProgressBarAndLabelAnimation(rate = rate).start()
    }

    private fun getProgressBarAndLabelAnimation(rate: Int): AnimatorSet =
        AnimatorSet().apply {
            // Timeline after start(), for a rate of 80: the background animates from 200 to 700
            // ms. The bar and label wait a further 350 ms and run from 550 to 1250 ms, and the
            // label ends at "80%".
            startDelay = 200
            animateBarsAndLabel(
                animatorSet = this,
                rate = rate
            )
            addListener(getAnimationListener())
        }

    private fun animateBarsAndLabel(animatorSet: AnimatorSet, rate: Int) {
        // Both children are built with autoStart off, so they run only when this set starts them.
        animatorSet.playTogether(
            state.progress.animateBackground(
                duration = 500L,
                interpolator = AccelerateInterpolator(),
                autoStart = false
            ),
            animateProgressAndLabel(rate = rate)
        )
    }

    private fun animateProgressAndLabel(rate: Int): AnimatorSet =
        AnimatorSet().apply {
            playTogether(
                state.progress.animateToProgress(
                    value = rate,
                    duration = 700L,
                    autoStart = false
                ),
                getFractionAnimation(
                    value = rate,
                    duration = 700L,
                    startDelay = 0L
                )
            )
            // Set on the inner set, so the decelerate curve covers both the bar fill and the label
            // count.
            interpolator = DecelerateInterpolator()
            startDelay = 350L
        }

    private fun getFractionAnimation(value: Int, duration: Long, startDelay: Long): ValueAnimator =
        ValueAnimator.ofInt(value).apply {
            this.duration = duration
            this.startDelay = startDelay
            addUpdateListener {
                // Rewritten on each frame, so the label always shows a whole-number percentage.
                state.fraction.text = "${it.animatedValue as Int}%"
            }
        }

    // The first listener callback is the only one set
    private fun getAnimationListener(): Animator.AnimatorListener =
        animatorListener({
            // Fades the bar to full opacity over 200 ms after a 150 ms delay.
            state.progress.animate()
                .alpha(1F)
                .setDuration(200L)
                .setStartDelay(150L)
                .start()
        })

    override fun showLoading() {
        fragment.showLoading()
    }

    override fun hideLoading() {
        fragment.hideLoading()
    }

    override fun showNoInternetError() {
        fragment.showNoInternetError()
    }

    override fun showSimpleError(error: Error) {
        fragment.showSimpleError(error)
    }

    /**
     * Both contexts come straight from the fragment and are nullable, so callers must handle their
     * absence.
     */
    override fun getAppContext(): Context? =
        fragment.appContext

    override fun getScreenContext(): Context? =
        fragment.screenContext

}
