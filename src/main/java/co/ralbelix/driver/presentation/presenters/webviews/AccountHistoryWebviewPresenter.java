/*
 * Drives a screen that shows an account balance page in a web view. createFromIntent builds the
 * presenter and runs initialize, which sets up views and the toolbar, registers for Otto events,
 * and then either loads a URL passed in the intent or asks a use case for account data. The
 * @Subscribe handlers then load the returned balance URL or show a connection error. Screen
 * orientation is locked while a request or page load runs and released when it ends.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import android.content.Intent;
import android.os.Bundle;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.presenters.BasePresenter;
import co.ralbelix.driver.presentation.screens.AccountHistoryScreen;

import com.squareup.otto.Subscribe;

public class AccountHistoryWebviewPresenter extends BasePresenter implements Presenter {

    /**
     * Holds the most recently built presenter; each factory call replaces it.
     */
    private static AccountHistoryWebviewPresenter presenter;
    private AccountHistoryScreen screen;
    private Navigator navigator;

    private AccountHistoryWebviewPresenter(AccountHistoryScreen screen, Navigator navigator) {
        this.screen = screen;
        this.navigator = navigator;
        setOrientation();
    }

    private void initialize(String url){
        screen.initializeViews();
        register();
        initializeToolbar();
        // A null, empty or whitespace-only extra falls back to fetching the account, e.g. "  "
        // trims to "" and calls getAccountResponse.
        if(url != null && !url.trim().isEmpty()){
            initializeWebView(url);
        } else {
            getAccountResponse();
        }
    }

    public void getAccountResponse () {

        screen.showLoading();
        // Both event handlers call setOrientation, which releases this lock whether the request
        // succeeds or fails.
        lockOrientation();

        AccountUseCase accountUseCase = new AccountUseCase(AccountRepository.INSTANCE);
        executeUseCase(accountUseCase);

    }

    @Subscribe
    public void onGetAccountResponse (AccountResponse accountResponse) {

        screen.hideLoading();
        setOrientation();
        // Base and path are joined with no separator added; the token is appended afterwards in
        // initializeWebView.
        initializeWebView(accountResponse.getDriverMenu().getBalanceUrl().getBase() + accountResponse.getDriverMenu().getBalanceUrl().getPath());

    }

    @Subscribe
    public void onGetAccountError (GetAccountError error) {

        screen.hideLoading();
        setOrientation();
        screen.showNoInternetError();
    }

    public static AccountHistoryWebviewPresenter createFromIntent(Intent intent, AccountHistoryScreen screen){
        presenter = new AccountHistoryWebviewPresenter(screen, Navigator.INSTANCE);
        presenter.initialize(intent.getStringExtra("extra_custom_url"));
        return presenter;
    }

    /**
     * Unlike createFromIntent, this path does not call initialize, so views, toolbar, event
     * registration and page loading are not set up here.
     */
    public static AccountHistoryWebviewPresenter restoreFromBundle(Bundle savedState, AccountHistoryScreen screen){
        presenter = new AccountHistoryWebviewPresenter(screen, Navigator.INSTANCE);
        return presenter;
    }

    @Override
    protected BaseScreen getScreen () {
        return screen;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // Pairs with the register call in initialize so the handlers stop receiving events.
        unregister();
    }

    @Override
    public void onReloginError () {

    }

    private void initializeWebView(String url){
        // The stored "Token" preference is added as a query parameter after "?".
        screen.loadWebview(url+"?token="+getSharedPreferencesString("Token"));
    }

    private void initializeToolbar(){
        screen.leftExitToolbarAction();
        screen.showToolbarTitle(getString(R.string.accountHistoryKey));
    }

    public void onPageFinished() {
        setOrientation();
    }

    public void onWebViewPageStarted() {
        lockOrientation();
    }

    public void goBack(){
        exit();
    }

    public void exit(){
        screen.finishAct();
    }

    public void redirectToExternalAction(String action){
        // Forwards only actions containing "maps" as a whole word: "geo:maps?q=x" matches, but
        // "roadmaps" does not, and other actions are ignored.
        if(action.matches(".*\\bmaps\\b.*")){
            navigator.navigateToExternalAction(screen.getScreenContext(), action);
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

}
