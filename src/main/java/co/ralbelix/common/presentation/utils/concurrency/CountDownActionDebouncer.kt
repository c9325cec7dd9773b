/*
 * Debouncer that runs a fixed no-argument callback when the countdown finishes.
 */
package co.ralbelix.common.presentation.utils.concurrency

class CountDownActionDebouncer(
    updateIntervalMs: Long,
    val callback: () -> Unit
) : CountDownDebouncer(updateIntervalMs) {

    override fun execute() {
        callback()
    }
}
