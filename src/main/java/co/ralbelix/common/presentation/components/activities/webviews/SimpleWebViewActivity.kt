/*
 * Screen that shows one URL in a TaxibeatWebView under a CustomToolbar and leaves every decision
 * to SimpleWebViewPresenter. The activity forwards lifecycle events, back presses and web view
 * callbacks to the presenter. The presenter drives the view back through the SimpleWebViewScreen
 * methods. The URL and title arrive as intent extras written by getCallingIntent.
 */
package co.ralbelix.common.presentation.components.activities.webviews

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import co.ralbelix.common.R
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatLoadingDialog
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView
import co.ralbelix.common.presentation.presenters.webviews.SimpleWebViewPresenter
import co.ralbelix.common.presentation.screens.webviews.SimpleWebViewScreen
import co.ralbelix.common.presentation.utils.bind

/**
 * In-app web page with a toolbar title and a back/close action; external links (mail, maps,
 * dialer, PDF) leave the app.
 */
class SimpleWebViewActivity : AppCompatActivity(), SimpleWebViewScreen {

    private val toolbar by bind<CustomToolbar>(R.id.toolbar)
    private val webView by bind<TaxibeatWebView>(R.id.webview)
    /**
     * Created with the activity itself as its screen, before onCreate runs.
     */
    private val presenter = SimpleWebViewPresenter(this)
    /**
     * Non-null only while a loading dialog is shown.
     */
    private var loadingDialog: TaxibeatLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_webview)
        toolbar.setLeftActionClickListener { presenter.onBackPressed() }
        // Dialer and map links share one presenter method, while mail and PDF links each have
        // their own. Page starts are ignored, and every finished page load is reported.
        webView.setWebViewHelpers(object : TaxibeatWebView.WebViewHelpersCallbacks {
            override fun onExternalDialerAction(url: String) = presenter.navigateToExternalAction(url)

            override fun onExternalMapAction(url: String) = presenter.navigateToExternalAction(url)

            override fun onExternalMailAction(url: String) = presenter.onEmailActionRequested(url)

            override fun onExternalPDFReaderAction(url: String) = presenter.navigateToExternalPDFReader(url)

            override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {}

            override fun onPageFinished(view: WebView, url: String) = presenter.onPageFinishedReload()
        })
        // A missing url extra becomes an empty string, while a missing title goes through as null.
        // Both listeners are already attached when the presenter starts.
        presenter.initializePresenter(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        presenter.resume()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onDestroy() {
        // Any loading dialog is dismissed before the activity is torn down, so no dialog outlives
        // its window.
        hideLoading()
        presenter.destroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun loadUrl(url: String) = webView.loadUrl(url)

    /**
     * The title the loaded page reports, or an empty string when the web view has none.
     */
    override fun getServerTitle(): String = webView.title ?: ""

    override fun setTitle(title: String) = toolbar.setTitle(title)

    override fun finishScreen() = finish()

    override fun goBack() = webView.goBack()

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun setToolbarLeftAction(iconFont: String) = toolbar.setLeftActionText(iconFont)

    override fun showApplicationNotFoundError() {
        CenterToast.makeText(this, "a", getString(R.string.appNotInstalledErrorKey), CenterToast.LENGTH_SHORT).show()
    }

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    override fun showLoading() {
        // Repeated calls keep the one dialog already shown. hideLoading clears the field, so the
        // next call builds a new dialog.
        if (loadingDialog == null) loadingDialog = TaxibeatLoadingDialog(this).also { it.show() }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showSimpleError(error: Error?) {
        // A null error gives a dialog with a null title.
        TaxibeatDialog.Builder(this)
            .setTitle(error?.message)
            .addButton()
            .setText(getString(R.string.OK))
            .buildButton()
            .build()
            .show()
    }

    override fun showNoInternetError() {
        // The dialog can't be cancelled, so the only way out is OK, which closes the screen.
        TaxibeatDialog.Builder(this)
            .setTitle(getString(R.string.internetErrorDialogKey))
            .setCanCancel(false)
            .addButton()
            .setText(getString(R.string.OK))
            .setOnClickListener { finish() }
            .buildButton()
            .build()
            .show()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * title may be null, and then reads back as null in onCreate.
         */
        fun getCallingIntent(context: Context, url: String, title: String?): Intent =
            Intent(context, SimpleWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }
}
