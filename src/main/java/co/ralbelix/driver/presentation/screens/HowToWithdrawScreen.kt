/*
 * Adds no members to BaseScreen; it only gives this view its own type.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface HowToWithdrawScreen : BaseScreen {

}
