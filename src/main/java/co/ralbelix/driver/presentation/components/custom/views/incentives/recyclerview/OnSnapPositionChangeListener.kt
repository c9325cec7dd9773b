/*
 * Declares a callback that receives a position each time the snapped position changes.
 */
package co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
