/*
 * Declares an empty interface that adds nothing beyond BaseScreen.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface TestScreen : BaseScreen {

}
