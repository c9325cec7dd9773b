package co.ralbelix.driver.presentation.utils

/**
 * A simple listener class used for communicating with any classes
 * which need to know when the night state changed.
 */
interface OnNightModeChangedListener {
    /**
     * Callback for whenever the night mode changes
     *
     * @param night true if it is 'night', false otherwise
     */
    fun onNightModeChanged(night: Boolean)
}
