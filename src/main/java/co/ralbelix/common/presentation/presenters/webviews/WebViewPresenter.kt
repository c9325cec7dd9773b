/*
 * Drives a web view screen. initializePresenter stores the title and URL and pushes them to the
 * screen at once. Page-finished and back-press events then choose the toolbar title and left icon,
 * and decide whether to step back through page history or close. External actions, mail links and
 * PDF links are passed to the navigator with the screen's context. The lifecycle hooks do nothing.
 */
package co.ralbelix.common.presentation.presenters.webviews

import android.content.ActivityNotFoundException
import android.content.Context
import androidx.annotation.CallSuper
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.webviews.WebViewScreen

abstract class WebViewPresenter(private val screen: WebViewScreen, private val navigator: Navigator) : Presenter {

    /**
     * Set only by initializePresenter; calling initViews or checkAndGetTitle before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url: String
    private lateinit var title: String
    var isInOfflineMode: Boolean = false

    override fun stop() {
    }

    fun initializePresenter(title: String?, url: String) {
        // A null title is stored as empty, which later makes checkAndGetTitle fall back to the
        // server title.
        this.title = title ?: ""
        this.url = url
        initViews()
    }

    @CallSuper
    open fun initViews() {
        screen.setTitle(title)
        screen.loadUrl(url)
    }

    override fun destroy() {
    }

    fun onPageFinishedReload() {
        when {
            // When there is history to go back to, the page's own title and icon "d" are shown;
            // otherwise the given title and the default icon "a" are shown.
            screen.canGoBack() -> updateTitleAndLeftAction(screen.getServerTitle(), iconFont = "d")
            else -> updateTitleAndLeftAction(checkAndGetTitle())
        }
    }

    override fun pause() {
    }

    private fun checkAndGetTitle(): String = if (title.isEmpty()) screen.getServerTitle() else title

    private fun updateTitleAndLeftAction(title: String, iconFont: String = "a") {
        screen.setTitle(title)
        screen.setToolbarLeftAction(iconFont)
    }

    override fun resume() {
    }

    /**
     * Offline mode closes the screen even when web history exists.
     */
    fun onBackPressed() {
        when {
            isInOfflineMode -> screen.finishScreen()
            screen.canGoBack() -> screen.goBack()
            else -> screen.finishScreen()
        }
    }

    override fun start() {
    }

    fun navigateToExternalAction(action: String) {
        val context: Context = screen.getScreenContext()
        navigator.navigateToExternalAction(context, action)
    }

    fun onEmailActionRequested(mailTo: String) {
        val context: Context = screen.getScreenContext()
        navigator.navigateToExternalMail(context, mailTo)
    }

    fun navigateToExternalPDFReader(urlNewString: String) {
        try {
            val context = screen.getScreenContext()
            navigator.navigateToExternalPDFReader(context, urlNewString)
        } catch (exception: ActivityNotFoundException) {
            screen.showApplicationNotFoundError()
        }
    }
}
