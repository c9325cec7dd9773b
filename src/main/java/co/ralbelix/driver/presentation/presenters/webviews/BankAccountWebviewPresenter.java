/*
 * Loads the driver's bank account page in a web view. initialize registers on the bus, sets up the
 * toolbar and fetches the account. The response stores the account and loads its bank account URL
 * with the token attached. Page titles reported from JS are tracked so that exit can step back
 * inside the page before finishing the screen.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.os.Build;
import android.webkit.WebView;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.screens.BankAccountWebviewScreen;

import com.squareup.otto.Subscribe;

public class BankAccountWebviewPresenter extends WebviewPresenter<BankAccountWebviewScreen> {

    private AccountResponse account;
    private String currentWebviewTitle;
    /**
     * An empty string means no first title has been captured yet. The first title reported from JS
     * is stored here and then kept.
     */
    private String previousWebviewTitle = "";

    public BankAccountWebviewPresenter (BankAccountWebviewScreen screen, Navigator navigator) {
        super(screen, navigator);
    }

    public void initialize () {

        super.initialize();
        register();
        initializeToolbar();
        getAccountResponse();

    }

    public void getAccountResponse () {

        screen.showLoading();
        lockOrientation();

        AccountUseCase accountUseCase = new AccountUseCase(AccountRepository.INSTANCE);
        executeUseCase(accountUseCase);

    }

    @Subscribe
    public void onGetAccountResponse (AccountResponse accountResponse) {

        screen.hideLoading();
        account = accountResponse;

        setOrientation();

        initializeWebview();

    }

    @Subscribe
    public void onGetAccountError (GetAccountError error) {

        screen.hideLoading();
        screen.showNoInternetError();
    }

    private void initializeWebview () {
        // The token is joined with "&", so the bank account URL must already carry a query string.
        screen.loadUrl(account.getDriverMenu().getDriverBankAccountUrl() + "&token=" + getSharedPreferencesString("Token"));
    }

    @Override
    protected BaseScreen getScreen () {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName () {
        return null;
    }

    @Override
    public void exit () {

        // Example: the first page reports "Bank", so previous becomes "Bank". A later page reports
        // "Edit", so the first exit goes back through JS and sets current back to "Bank", and the
        // second exit unregisters and finishes.
        if (currentWebviewTitle != null && !currentWebviewTitle.equals(previousWebviewTitle)) {
            goBackWithJS();
        } else {
            unregister();
            screen.finishAct();
        }

    }

    @Override
    public void onPageFinishedLoading (WebView view) {
        setLeftActionIcon(view);
    }

    @Override
    public void onPageFinishedLoadingFromJS (TaxibeatWebView view) {

        currentWebviewTitle = view.getTitle();
        screen.showToolbarTitle(view.getTitle());

        // Only the first title is captured, because after that previousWebviewTitle is no longer
        // empty.
        if (!currentWebviewTitle.equals(previousWebviewTitle) && previousWebviewTitle.equals("")) {
            previousWebviewTitle = currentWebviewTitle;
        }

        screen.setToolbarBack();
        screen.leftExitAction();

    }

    @Override
    public void goBackWithJS(){

        // Android 4.4 (API 19) and later use one screen method to go back through JS, and older
        // versions use the other.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            screen.goBackWithJSKitKatPlus();
        } else {
            screen.goBackWithJSKitKatMinus();
        }

        screen.showToolbarTitle(previousWebviewTitle);
        // Resetting the current title makes the next exit finish the screen instead of going back
        // again.
        currentWebviewTitle = previousWebviewTitle;
        screen.setToolbarClose();
        screen.leftExitAction();

    }

}
