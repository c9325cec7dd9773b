/*
 * Pads the map so its content stays clear of the request dialog. Every side gets
 * ADDITIONAL_PADDING; the dialog width is added on the left in landscape, and its height at the
 * bottom in portrait. For example, portrait with a height of 400 gives left 36, top 36, right 36
 * and bottom 436.
 */
package co.ralbelix.driver.presentation.utils

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap

class RequestMapHandler(private val map: TaxibeatMap, private val isLandscape: Boolean) {

    private var additionalBottomPadding: Int = 0
    private var additionalLeftPadding: Int = 0

    fun mapReadyInitMapHandler(bottomPadding: Int, leftPadding: Int) {
        additionalLeftPadding = if (isLandscape) leftPadding + ADDITIONAL_PADDING else ADDITIONAL_PADDING
        additionalBottomPadding = if (isLandscape) ADDITIONAL_PADDING else bottomPadding + ADDITIONAL_PADDING
        setRequestMapPadding()
    }

    /**
     * Reapplies the last computed values; before mapReadyInitMapHandler runs, left and bottom are
     * still 0.
     */
    fun setRequestMapPadding() {
        map.setPadding(additionalLeftPadding, ADDITIONAL_PADDING, ADDITIONAL_PADDING, additionalBottomPadding)
    }

    companion object {
        @VisibleForTesting
        const val ADDITIONAL_PADDING = 36
    }

}
