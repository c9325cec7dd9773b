/*
 * Contract for a parent view hooked before a request call and after it, with a separate hook for a
 * won ride.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface RequestDialogParentViewScreen : BaseScreen {
    fun beforeRequestCallActions()

    fun afterRequestActions()

    fun afterRequestActionsWithRideWon()
}
