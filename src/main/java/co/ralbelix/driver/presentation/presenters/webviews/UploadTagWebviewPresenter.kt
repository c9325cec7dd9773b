/*
 * Loads a web page for changing a tag once the account is known. initialize() sets up the toolbar
 * and starts the account use case. Otto @Subscribe handlers receive the result and either store it
 * and load the page, or show a no-internet or simple error. The screen closes when an
 * UpdateDocResponse event arrives, or when the user backs out with no web history left.
 */
package co.ralbelix.driver.presentation.presenters.webviews

import android.webkit.WebView

import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.presentation.screens.UploadTagScreen

import com.squareup.otto.Subscribe

class UploadTagWebviewPresenter(
    tagScreen: UploadTagScreen, private val backArrow: Boolean,
    private val previousScreen: Class<Any?>?,
    navigator: Navigator = Navigator
) :
    WebviewPresenter<UploadTagScreen>(tagScreen, navigator) {
    /**
     * Set only in onGetAccountResponse, and read in initializeWebview; because it is lateinit,
     * loading the page before the account arrives would throw.
     */
    private lateinit var account: AccountResponse

    public override fun initialize() {
        super.initialize()
        register()
        initializeToolbar()
        getAccount()
    }

    public override fun initializeToolbar() {
        super.initializeToolbar()
        if (backArrow) {
            screen.setToolbarBack()
        } else {
            screen.setToolbarClose()
        }
        screen.setToolbarBackgroundColor(R.color.grayBeat)
        screen.setShadowHeight(0)
    }

    private fun getAccount() {
        screen.showLoading()
        // Orientation stays locked while the account loads; only the success handler calls
        // setOrientation.
        lockOrientation()
        executeUseCase(AccountUseCase(AccountRepository))
    }

    @Subscribe
    fun onGetAccountResponse(accountResponse: AccountResponse) {
        screen.hideLoading()
        account = accountResponse
        setOrientation()
        initializeWebview()
    }

    @Subscribe
    fun onGetAccountError(error: GetAccountError) {
        screen.hideLoading()
        if (error.hasRetrofitError() || error.isNetworkTypeError()) {
            screen.showNoInternetError()
        } else {
            screen.showSimpleError(error)
        }
    }

    private fun initializeWebview() {
        // The token is appended with '&', so changeTagUrl must already carry a query. For example,
        // a URL ending in "?a=1" with token "t" loads "?a=1&token=t".
        screen.loadUrl(
            account.driverMenu.changeTagUrl
                    + "&token=" + getSharedPreferencesString("Token")
        )
    }


    override fun onPageFinishedLoading(taxibeatWebView: WebView?) {
    }

    @Subscribe
    fun onUpdateDocResponse(updateDocResponse: UpdateDocResponse) {
        closeScreen()
    }

    override fun finishAndGoToStatus() {
        AccountUseCase.clear()
        navigator.navigateToStatus(screen.screenContext)
    }

    /**
     * Back first walks the web view's own history; the screen closes only when there is no page
     * left to go back to.
     */
    override fun exit() {
        if (screen.canGoBack()) {
            screen.goBack()
        } else {
            closeScreen()
        }
    }

    private fun closeScreen() {
        unregister()
        // backArrow alone is not enough: if previousScreen is null, the flow falls through to the
        // status screen.
        if (backArrow && previousScreen != null) {
            navigator.navigateToScreen(screen.screenContext, previousScreen)
            screen.finishAct()
        } else {
            finishAndGoToStatus()
        }
    }
}
