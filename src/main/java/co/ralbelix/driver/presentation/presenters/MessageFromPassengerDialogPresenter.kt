package co.ralbelix.driver.presentation.presenters

import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish
import co.ralbelix.driver.presentation.screens.MessageFromPassengerDialogScreen

import com.squareup.otto.Subscribe

/**
 * Presenter for the passenger-message dialog; it pushes the text, image and action to the screen
 * once, at construction.
 */
class MessageFromPassengerDialogPresenter(private val dialogScreen: MessageFromPassengerDialogScreen,
                                          messageText: String,
                                          passengerImage: String,
                                          action: Int) : BasePresenter() {

    init {
        // Registers first so a finish event posted during setup still reaches onFininishEvent.
        register()
        getScreen().setText(messageText)
        getScreen().setPassengerImage(passengerImage)
        getScreen().setAction(action)
    }

    override fun getScreen() = dialogScreen

    @Subscribe
    fun onFininishEvent(customEventFinish: CustomEventFinish) {

        if (getScreen() != null) {
            getScreen().dismissBeatDialog()
        } else {
            //
            // Edge case in which there is event on the bus but screen in this case INDialog has already
            // been destroyed, immediately unregister.
            //
            unregister()
        }
    }

    override fun onReloginError() {
    }
}
