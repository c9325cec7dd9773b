/*
 * Passenger-rating contract: avatar or default, name, a delayed show animation and a hide that
 * clears prior state.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface PassengerRatingScreen : BaseScreen {
    fun setPassengersAvatar(passengersAvatar: String)
    fun setDefaultPassengersAvatar()
    fun setPassengersName(passengersName: String)
    fun animateRatingScreen(delayMillis: Long)
    fun clearPreviousStateAndAnimateHideRatingScreen()
}
