/*
 * Declares what a web view presenter needs from its screen: loading, titles, history navigation,
 * toolbar icon and error display.
 */
package co.ralbelix.common.presentation.screens.webviews

import co.ralbelix.common.presentation.screens.BaseScreen

interface WebViewScreen : BaseScreen {

    fun loadUrl(url: String)

    fun getServerTitle(): String

    fun setTitle(title: String)

    fun finishScreen()

    fun goBack()

    fun canGoBack(): Boolean

    fun setToolbarLeftAction(iconFont: String)

    fun showApplicationNotFoundError()
}
