/*
 * Acts as the cancellation rate screen by wrapping its fragment, passing cancelled ride counts,
 * loading and error calls through unchanged. Showing a rate also colors the progress bar and
 * percentage label, mint for positive and orange for negative, and plays one staged animation. All
 * view access goes through the fragment's state, which is read once on first use.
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
import co.ralbelix.driver.presentation.components.fragments.FragmentCancellationRateDetails
import co.ralbelix.driver.presentation.screens.CancellationRateDetailsScreen
import co.ralbelix.driver.presentation.utils.animatorListener

class CancellationRateDetailsAnimator(
    private val fragment: FragmentCancellationRateDetails
) : CancellationRateDetailsScreen {

    /**
     * Taken on the first rate animation and cached, so the fragment's views must already be built
     * at that point.
     */
    private val state by lazy { fragment.state }

    override fun showRides(cancelled: Int, total: Int) {
        fragment.showRides(cancelled, total)
    }

    override fun showPositiveRate(rate: Int) {
        fragment.showPositiveRate(rate)
        // With no screen context there is no color to resolve, so only the fragment's own rate
        // display happens.
        screenContext?.let {
            updateRates(rate = rate, color = ContextCompat.getColor(it, R.color.mint100))
        }
    }

    override fun showNegativeRate(rate: Int) {
        fragment.showNegativeRate(rate)
        screenContext?.let {
            updateRates(rate = rate, color = ContextCompat.getColor(it, R.color.orange100))
        }
    }

    private fun updateRates(rate: Int, color: Int) {
        state.progress.apply {
            // Equal gradient ends give the bar a single flat color.
            barProgressGradientStartColor = color
            barProgressGradientEndColor = color
        }
        state.fraction.setTextColor(color)
        getProgressBarsAndLabelAnimation(rate = rate).start()
    }

    private fun getProgressBarsAndLabelAnimation(rate: Int): AnimatorSet =
        AnimatorSet().apply {
            // The outer delay of 200 ms starts the background (500 ms). The inner set adds 350 ms
            // more, so for a rate of 30 the bar and label run from 550 to 1250 ms and stop at
            // "30%".
            startDelay = 200
            animateBarsAndLabel(
                animatorSet = this,
                rate = rate
            )
            addListener(getAnimationListener())
        }

    private fun animateBarsAndLabel(animatorSet: AnimatorSet, rate: Int) {
        // Children are created with autoStart off, so this set alone drives when they begin.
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
                state.progress.animateToProgress(value = rate, duration = 700L, autoStart = false),
                getFractionAnimation(
                    value = rate,
                    duration = 700L,
                    startDelay = 0L
                )
            )
            // Applies to both children of the inner set, so the fill and the label count slow down
            // together.
            interpolator = DecelerateInterpolator()
            startDelay = 350L
        }

    private fun getFractionAnimation(value: Int, duration: Long, startDelay: Long): ValueAnimator =
        ValueAnimator.ofInt(value).apply {
            this.duration = duration
            this.startDelay = startDelay
            addUpdateListener {
                // Each frame replaces the text, so the label shows whole percentages only.
                state.fraction.text = "${it.animatedValue as Int}%"
            }
        }

    // The first listener callback is the only one set
    private fun getAnimationListener(): Animator.AnimatorListener =
        animatorListener({
            // Brings the bar to full opacity over 200 ms, starting 150 ms after the callback
            // fires.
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
     * Nullable contexts taken directly from the fragment; the rate methods skip animation when the
     * screen context is absent.
     */
    override fun getAppContext(): Context? =
        fragment.appContext

    override fun getScreenContext(): Context? =
        fragment.screenContext

}
