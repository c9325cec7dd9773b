/*
 * Shows the referrals web page and logs in again when the page reports an expired token.
 * initialize registers on the bus and loads the URL built from "referrals_webview_url" and the
 * stored token. onTokenExpired asks LastLocationProvider for a location, and its callback saves
 * the position preferences and then logs in with the stored credentials and device details. When
 * AuthorizationLogin arrives for that login, the page is rebuilt with the token now in
 * preferences. Separately, SuccessReLoginEvent reloads the screen. The click handlers copy the
 * referral code or navigate through the navigator from BasePresenter.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.ClipboardUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.common.presentation.utils.location.LastLocationProvider;
import co.ralbelix.common.presentation.utils.location.LocationClientError;
import co.ralbelix.driver.data.repository.OAuth.OAuthRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Account.AuthorizationLoginUseCase;
import co.ralbelix.driver.domain.models.OAuth.AuthorizationLogin;
import co.ralbelix.driver.domain.models.OAuth.SuccessReLoginEvent;
import co.ralbelix.driver.domain.models.errors.OAuth.AuthorizationLoginError;
import co.ralbelix.driver.presentation.presenters.BasePresenter;
import co.ralbelix.driver.presentation.screens.ReferralsScreen;
import co.ralbelix.driver.presentation.utils.PhoneUtils;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReferralsPresenter extends BasePresenter implements Presenter {

    private ReferralsScreen screen;
    /**
     * Set only by doLogin, so a login response or error caused elsewhere does not reopen the page;
     * either bus handler clears it.
     */
    private boolean requestAccountFromReferrals;

    public ReferralsPresenter(ReferralsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start() {

    }

    public void initialize() {
        register();
        openWebView();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

    public void onCopyCodeClicked(String code) {
        // The clip is stored under the label "referral_code", and a toast confirms the copy.
        ClipboardUtils.copyToClipboard(screen.getScreenContext(), "referral_code", code);
        screen.showCopySuccessToast();
    }

    public void onReferDriverClicked() {
        getNavigator().navigateToReferralShare(screen.getScreenContext());
    }

    public void onExternalWebViewClicked(String url, String title) {
        getNavigator().navigateToWebView(screen.getScreenContext(), url, title);
    }


    public void onTokenExpired() {
        // The location lookup is asynchronous, and only lastLocationCallback leads to a login; if
        // the lookup fails, no login is attempted and the page stays as it was.
        new LastLocationProvider(screen.getAppContext(), lastLocationCallback, locationClientError).initialize();
    }

    private Function1<Location, Unit> lastLocationCallback = new Function1<Location, Unit>() {
        @Override
        public Unit invoke(@NonNull Location location) {
            // The position is saved to preferences first and then passed straight to doLogin.
            storePositionParameters(location);
            doLogin(location.getPosition());
            return Unit.INSTANCE;
        }
    };

    private Function1<LocationClientError, Unit> locationClientError = new Function1<LocationClientError, Unit>() {
        @Override
        public Unit invoke(LocationClientError e) {
            return Unit.INSTANCE;
        }
    };


    private void storePositionParameters(@NonNull Location latestLocation) {
        // A location without a position saves nothing, but doLogin still receives
        // location.getPosition().
        if (latestLocation.hasPosition()) {
            SharedPrefsUseCase savePrefUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
            savePrefUseCase.savePref("latitude", latestLocation.getPosition().getLatitude());
            savePrefUseCase.savePref("longtitude", latestLocation.getPosition().getLongitude());
            savePrefUseCase.savePref("bearing", latestLocation.getBearing());
            // An accuracy of 10000 or more is not saved, so any earlier "haccuracy" value stays in
            // place.
            if (latestLocation.getHorizontalAccuracy() < 10000) {
                savePrefUseCase.savePref("haccuracy", latestLocation.getHorizontalAccuracy());
            }
            savePrefUseCase.savePref("altitude", latestLocation.getAltitude());
            savePrefUseCase.savePref("speed", latestLocation.getSpeed());
        }
    }

    private void openWebView() {
        // The token is appended with "&", so the stored URL must already carry a query string.
        String url = getSharedPreferencesString("referrals_webview_url") + "&token=" + getSharedPreferencesString("Token");
        screen.loadWebUrl(url);
    }

    private void doLogin(@NonNull LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("region", getSharedPreferencesString("countryLogin"));
        params.put("username", getSharedPreferencesString("USERNAME"));
        params.put("password", getSharedPreferencesString("PASSWORD"));
        params.put("udid", PhoneUtils.getUDIDIMEI(screen.getScreenContext()));
        params.put("locale", PhoneUtils.getLocale());
        params.put("platform", "android");
        params.put("device", PhoneUtils.getDevice());
        params.put("os_version", PhoneUtils.getOSVersion());
        params.put("app_version", PhoneUtils.getApplicationVersion(screen.getScreenContext()));
        params.put("push_token", getSharedPreferencesString("pushToken"));
        // If reading the density fails, only a stack trace is printed and the request goes out
        // without "device_density".
        try {
            params.put("device_density", String.valueOf(ViewUtils.getIntDensity(screen.getScreenContext().getResources())));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Both coordinates must be nonzero; for example, latitude 0 with longitude 23.7 sends
        // empty strings for both "lat" and "lng".
        if (latLng.getLatitude() != 0D && latLng.getLongitude() != 0D) {
            params.put("lat", latLng.getLatString());
            params.put("lng", latLng.getLonString());
        } else {
            params.put("lat", "");
            params.put("lng", "");
        }
        // The flag is set before the use case runs so that the response handler sees it.
        requestAccountFromReferrals = true;
        // The result is not returned here; it arrives as AuthorizationLogin or
        // AuthorizationLoginError on the bus.
        new AuthorizationLoginUseCase(OAuthRepository.INSTANCE)
                .loginUserWithLoggedInToken("settings,resource/heatmap_zones", params);
    }

    @Subscribe
    public void onAuthorizationResponse(AuthorizationLogin response) {
        // The handler reacts once per doLogin; openWebView reads the "Token" preference again, so
        // the rebuilt URL uses whatever token is stored now.
        if (requestAccountFromReferrals) {
            requestAccountFromReferrals = false;
            openWebView();
        }
    }

    @Subscribe
    public void onAuthorizationError(AuthorizationLoginError response) {
        if (requestAccountFromReferrals) {
            requestAccountFromReferrals = false;
        }
    }

    @Subscribe
    public void onNewSettingsReceived(SuccessReLoginEvent event) {
        // This reload happens on every SuccessReLoginEvent, whatever the flag says.
        screen.reload();
    }
}
