/*
 * Dialog contract that shows a passenger's avatar and text, with an action label given as a
 * resource id.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface MessageFromPassengerDialogScreen : BaseScreen {
    fun dismissBeatDialog()
    fun setPassengerImage(passengersAvatarUrl: String)
    fun setText(text: String)
    fun setAction(actionStringId: Int)
}
