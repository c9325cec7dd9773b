/*
 * Extends RequestScreen with the request's on-screen bounds and a finish-and-return-to-start step.
 */
package co.ralbelix.driver.presentation.screens

import android.graphics.Rect

interface BackToBackRideRequestScreen : RequestScreen {
    fun getRequestRect(): Rect

    fun finishScreenAndNavigateToStart()
}
