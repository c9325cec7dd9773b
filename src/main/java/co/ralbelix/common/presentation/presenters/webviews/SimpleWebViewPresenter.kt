/*
 * Specializes the shared web view presenter for a simple web screen, changing only the analytics
 * screen name it reports.
 */
package co.ralbelix.common.presentation.presenters.webviews

import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.screens.webviews.SimpleWebViewScreen

class SimpleWebViewPresenter(
    screen: SimpleWebViewScreen,
    navigator: Navigator = Navigator
) : WebViewPresenter(screen, navigator) {

    override fun getAnalyticsScreenName(): String {
        return "tb_simple_web"
    }
}
