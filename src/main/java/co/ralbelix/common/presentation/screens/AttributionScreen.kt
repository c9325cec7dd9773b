/*
 * Declares a screen contract extending BaseScreen with one close operation.
 */
package co.ralbelix.common.presentation.screens

interface AttributionScreen : BaseScreen {

    fun close()
}
