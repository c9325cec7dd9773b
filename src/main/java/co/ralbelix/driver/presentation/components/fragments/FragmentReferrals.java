/*
 * Shows referral content in a web view whose URL and reloads come from a ReferralsPresenter, and
 * shows the copy toast that the presenter requests. onCreateView sets up the views first, then
 * creates and initializes the presenter, which onDestroy destroys. Page scripts reach the app
 * through a JavaScript object registered under the name TaxibeatJSInterface, whose methods pass
 * each call straight to the presenter.
 */
package co.ralbelix.driver.presentation.components.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.presenters.webviews.ReferralsPresenter;
import co.ralbelix.driver.presentation.screens.ReferralsScreen;

public class FragmentReferrals extends Fragment implements ReferralsScreen {

    private TaxibeatWebView webView;

    private ReferralsPresenter presenter;

    public static FragmentReferrals newInstance() {
        return new FragmentReferrals();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Without a container, no view is inflated and no presenter is created.
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(R.layout.fragment_referrals, container, false);

        initializeViews(view);
        // Views are set up first, so webView is already assigned if initialize calls any screen
        // method that uses it.
        initializePresenter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onCreateView, so it is absent if that never ran with a
        // container.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public Context getAppContext() {
        return DriverApplication.getInstance().getApplicationContext();
    }

    @Override
    public Context getScreenContext() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }

    private void initializeViews(final View view) {
        webView = view.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Makes the JavascriptInterface methods of this object callable from page scripts under
        // the given name.
        webView.addJavascriptInterface(new TaxibeatJSInterface(), "TaxibeatJSInterface");
    }

    private void initializePresenter() {
        presenter = new ReferralsPresenter(this);
        presenter.initialize();
    }

    @Override
    public void loadWebUrl(final String url) {
        // Posting runs loadUrl on the UI thread, which a caller on another thread, such as a
        // JavaScript bridge call, would need.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void showCopySuccessToast() {
        CenterToast.makeText(getActivity(), "b", getString(R.string.copiedReferralCodeKey), CenterToast.LENGTH_SHORT).show();
    }

    @Override
    public void showSimpleError(final co.ralbelix.common.domain.models.errors.Error error) {
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false leaves the back press to the caller.
        return false;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showNoInternetError() {
    }

    /**
     * WebView invokes these methods on its own background thread, not the UI thread, so the
     * presenter handlers reached from here run there too.
     */
    private class TaxibeatJSInterface {
        @JavascriptInterface
        public void copyCode(final String code) {
            presenter.onCopyCodeClicked(code);
        }

        @JavascriptInterface
        public void referDriver() {
            presenter.onReferDriverClicked();
        }

        @JavascriptInterface
        public void openWebview(final String url, final String headerTitle) {
            presenter.onExternalWebViewClicked(url, headerTitle);
        }

        @JavascriptInterface
        public void onError(){
            presenter.onTokenExpired();
        }
    }
}
