/*
 * Declares a dismissable dialog that shows the total fare, base fare and tolls as strings already
 * formatted by the caller.
 */
package co.ralbelix.driver.presentation.screens

import android.content.Context

interface RideTollsFareDialogScreen {

    fun getScreenContext(): Context

    fun setTotalFare(totalFare: String)

    fun setBaseFare(baseFare: String)

    fun setTolls(tolls: String)

    fun dismiss()
}
