/*
 * Delays work with a CountDownTimer so that a burst of debounce calls ends in one execute, which
 * subclasses supply.
 */
package co.ralbelix.common.presentation.utils.concurrency

import android.os.CountDownTimer
import androidx.annotation.CallSuper

abstract class CountDownDebouncer(private val updateIntervalMs: Long) {

    private val timer = object : CountDownTimer(updateIntervalMs, updateIntervalMs) {
        override fun onFinish() {
            execute()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }


    abstract fun execute()

    @CallSuper
    @JvmOverloads
    open fun debounce(interval: Long = updateIntervalMs) {
        // Cancelling first restarts the countdown, so only the latest call in a burst reaches
        // execute.
        cancel()
        startTimer(interval)
    }

    private fun startTimer(updateIntervalMs: Long) {
        // A non-positive interval skips the timer and runs execute synchronously.
        if (updateIntervalMs > 0)
            timer.start()
        else
            execute()
    }

    fun cancel() {
        timer.cancel()
    }
}
