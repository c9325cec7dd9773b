/*
 * Debouncer that passes the most recent text to its callback after the countdown.
 */
package co.ralbelix.common.presentation.utils.concurrency

class CountDownStringDebounce(
    private val updateIntervalMs: Long,
    val callback: (String) -> Unit
) : CountDownDebouncer(updateIntervalMs) {


    private lateinit var input: String

    @JvmOverloads
    fun debounceWithText(input: String, interval: Long = updateIntervalMs) {
        // Stored before debouncing, so the callback gets the newest text.
        this.input = input
        super.debounce(interval)
    }


    override fun execute() {
        callback(input)
    }
}
