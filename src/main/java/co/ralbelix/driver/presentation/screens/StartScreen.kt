/*
 * Declares the start screen's view contract over BaseScreen: permission requests and rationale, a
 * GPS prompt, a countdown counter and a logo animation. It also has dialogs for a mock app,
 * invalid credentials, another logged-in device, a wrong version and an unsupported device.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.screens.BaseScreen

interface StartScreen : BaseScreen {

    fun requestPermissions(requestCode : Int, permissions: Array<String>)

    fun showOpenGPSPrompt()

    fun showRationale()

    fun changeCounter(countDownSeconds : Int)

    fun finishScreen()

    fun animateLogo()

    fun showMockAppInstalledDialog(fakeApp: String)

    fun showInvalidCredentialsError(message: String)

    fun hideErrorConnection()

    fun hidePermissionRationale()

    fun showAnotherDeviceLoggedIn(error: Error)

    fun showWrongVersionDialog()

    fun showNotSupportedDeviceDialog()
}
