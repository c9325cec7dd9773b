/*
 * Hosts a single web page inside a screen whose behaviour is decided by an
 * AccountHistoryWebviewPresenter built from the launch intent. The presenter is handed this
 * activity as its screen and works with it through the screen methods: initializeViews wires the
 * web view, leftExitToolbarAction wires the toolbar, loadWebview and goBackWebView drive
 * navigation, and finishAct closes the screen. Back presses, map and dialer links, and page start
 * and finish events from the web view all flow back into the presenter. The web view and toolbar
 * fields stay null until their setup methods run, so calls that use them depend on that order.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.webviews.AccountHistoryWebviewPresenter;
import co.ralbelix.driver.presentation.screens.AccountHistoryScreen;

public class ActAccountHistory extends TBActivity implements AccountHistoryScreen, View.OnClickListener {

    private TaxibeatWebView mWebView;
    /**
     * Key under which getCallingIntent stores the page address; the presenter receives the whole
     * intent in createFromIntent rather than the string alone.
     */
    public static final String EXTRA_CUSTOM_URL = "extra_custom_url";
    private ProgressDialog dialog;
    private CustomToolbar toolbar;

    public static Intent getCallingIntent(Context context, String url) {
        Intent intent = new Intent(context, ActAccountHistory.class);
        intent.putExtra(EXTRA_CUSTOM_URL, url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_account_history);

        // Runs after setContentView, so any screen method the presenter calls while being created
        // can already find the layout's views.
        initializePresenter(savedInstanceState);
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed together with the activity so it does not outlive the screen
        // it was given.
        presenter.destroy();
    }

    /**
     * Reassigned on every initializePresenter call; onDestroy, onBackPressed, the toolbar
     * listeners and the web view callbacks all dereference it, so it must be set before any of
     * them run.
     */
    AccountHistoryWebviewPresenter presenter;

    public void initializePresenter(Bundle savedInstanceState) {
        // Releases an earlier presenter before replacing it, so two presenters are not left alive
        // for the same screen.
        if (presenter != null) presenter.destroy();

        if (savedInstanceState != null) {
            presenter = AccountHistoryWebviewPresenter.restoreFromBundle(savedInstanceState, this);
        }

        // The presenter is built from the launch intent and given this activity as its screen.
        presenter = AccountHistoryWebviewPresenter.createFromIntent(getIntent(), this);
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public void showLoading() {
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(@NonNull Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the presenter instead of the default behaviour, so the activity does
        // not finish on back by itself; it closes through finishAct.
        presenter.goBack();
    }

    @Override
    public void goBackWebView() {
        // Relies on mWebView having been looked up in initializeViews.
        mWebView.goBack();
    }

    @Override
    public void showToolbarTitle(String title) {
        // toolbar is null until leftExitToolbarAction has run.
        toolbar.setTitle(title);
    }

    @Override
    public void initializeViews() {
        // Must run before loadWebview or goBackWebView, which both use this field.
        mWebView = findViewById(R.id.webview);

        mWebView.setBackgroundColor(0x00000000);

        // Map and dialer links go to the presenter through the same redirect; PDF and mail links
        // are ignored here.
        mWebView.setWebViewHelpers(new TaxibeatWebView.WebViewHelpersCallbacks() {
            @Override
            public void onExternalMapAction(String url) {
                presenter.redirectToExternalAction(url);
            }

            @Override
            public void onExternalDialerAction(String url) {
                presenter.redirectToExternalAction(url);
            }

            @Override
            public void onExternalPDFReaderAction(String url) {
                // Not handled on this screen.
            }

            @Override
            public void onExternalMailAction(String url) {
                // Not handled on this screen.
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                presenter.onWebViewPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Orientation is unlocked on every finished page, before the presenter is told the
                // load is over.
                ViewUtils.unlockOrientation(ActAccountHistory.this);
                presenter.onPageFinished();
            }
        });
    }

    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void loadWebview(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void leftExitToolbarAction() {
        // The only place toolbar is assigned; showToolbarTitle and leftExitAction both depend on
        // it.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftActionText("a");
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });
    }

    public void leftExitAction() {
        // Reattaches the back listener without looking the toolbar up again, so
        // leftExitToolbarAction must have run first.
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
