/*
 * Drives the driver status screen from a shared-preferences availability flag. It picks the
 * available or unavailable layout, shows or hides the count of accepted requests, and reacts to
 * bus events for status changes, position errors, withdrawals, lost or expired requests and forced
 * exit. initialize() sets the starting UI, and resume() rechecks the accepted requests and
 * requests the account. The accepted count can come from the AcceptedRequestsManager or from an
 * AcceptedRequestsResponse event. Both paths share previousAmountAcceptedRequests, which tells the
 * screen whether the count has dropped.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.ChangeStatusResponse;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventExitApp;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventUpdateOrientation;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import co.ralbelix.driver.domain.models.errors.UpdatePositionError;
import co.ralbelix.driver.domain.models.errors.WithdrawAcceptedRequestsError;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.domain.models.successes.Requests.AcceptedRequestsResponse;
import co.ralbelix.driver.domain.models.successes.Requests.WithdrawAcceptedCalls;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.screens.StatusScreen;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;
import co.ralbelix.driver.presentation.utils.FormatUtils;
import co.ralbelix.driver.presentation.utils.PhoneUtils;

import com.squareup.otto.Subscribe;

public class StatusPresenter extends BasePresenter implements Presenter {

    protected StatusScreen screen;
    private AccountResponse account;

    /**
     * Last accepted-request count shown. Each update passes true to the screen when the new count
     * is lower: 3 then 2 gives true, 2 then 3 gives false. Starting at 0 means the first update
     * never reports a drop.
     */
    private int previousAmountAcceptedRequests = 0;
    /**
     * Set and read only through the accessors below; no other code in the presenter changes it.
     */
    private boolean fragmentContentMeasured = false;

    private RequestsHandler handler;
    private AcceptedRequestsManager acceptedManager;

    public StatusPresenter(final StatusScreen screen, RequestsHandler handler, AcceptedRequestsManager acceptedRequestsManager) {
        this.screen = screen;
        this.handler = handler;
        this.acceptedManager = acceptedRequestsManager;
    }

    public void initialize() {
        register();
        setOrientation();
        initializeStatus();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void resume() {
        checkAcceptedRequests();
        getAccountResponse();
    }

    /**
     * Shows the manager's count only while the driver is available. When unavailable it returns
     * without touching the accepted views. The label is the single-request string for exactly one
     * request and the plural one otherwise.
     */
    private void checkAcceptedRequests() {
        if (!isAvailable()) {
            return;
        }
        if (acceptedManager.hasAccepted()) {
            screen.showAcceptedRequests();
            screen.updateAcceptedRequests(FormatUtils.formatIntegerTwoDigits(acceptedManager.getAcceptedRequestsNumber()),
                acceptedManager.hasOneAccepted() ? R.string.requestSuccessToast : R.string.claimedRidesKey,
                previousAmountAcceptedRequests > acceptedManager.getAcceptedRequestsNumber());
            // Stored after the screen update, so the next call compares against the count just
            // shown.
            previousAmountAcceptedRequests = acceptedManager.getAcceptedRequestsNumber();
        } else {
            screen.hideWithdrawAllLoading();
            screen.hideAcceptedRequests();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Hides any loading indicator still on screen before unregistering.
        screen.hideLoading();
        unregister();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    /**
     * Always returns true, so the back press counts as handled; leaving goes through the exit
     * dialog instead.
     */
    public boolean backPressed() {
        screen.showExitDialog();
        return true;
    }

    @Override
    public void onReloginError() {
    }

    /**
     * The result is handled by onGetAccountResponse, which caches it for getAccount().
     */
    public void getAccountResponse() {
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    /**
     * When unavailable, the requests handler is cleared before the unavailable layout is set. The
     * map padding post runs in both cases, after the layout choice.
     */
    public void initializeStatus() {
        initStatusViews();
        if (isAvailable()) {
            screen.setAvailableUI();
        } else {
            handler.clear();
            screen.setUnavailableUI();
        }
        screen.postChildrenViewsHeightForMapPadding();
    }

    private void initStatusViews() {
        // Headline and description are read from shared preferences and applied only when the
        // enable flag is set.
        if (getSharedPreferencesBoolean("status_screen_views_is_enabled")) {
            screen.setStatusHeadLineAndDescr(getSharedPreferencesString("status_screen_views_headline"),
                    getSharedPreferencesString("status_screen_views_description"));
        }
    }

    /**
     * Null until the first AccountResponse event arrives.
     */
    public AccountResponse getAccount() {
        return account;
    }

    @Subscribe
    public void onGetAccountResponse(AccountResponse account) {
        this.account = account;
    }

    @Subscribe
    public void onOrientationUpdate(CustomEventUpdateOrientation e) {
        setOrientation();
    }

    /**
     * The animation follows the availability in the response, not the shared-preferences flag read
     * by isAvailable().
     */
    @Subscribe
    public void onChangeStatusSuccess(ChangeStatusResponse response) {
        screen.hideLoading();
        if (response.isAvailable()) {
            screen.animateToAvailableUI();
        } else {
            screen.animateToUnavailableUI();
        }
    }

    @Subscribe
    public void onChangeStatusError(ChangeStatusError ignore) {
    }

    @Subscribe
    public void onUpdatePositionError(UpdatePositionError error) {
        // Only a blocked account or payment issues switch to the unavailable layout; other
        // position errors leave the UI unchanged.
        if (error.isBlocked() || error.hasPaymentIssues()) {
            screen.setUnavailableUI();
        }
    }


    @Subscribe
    public void onWithdrawAcceptedResponse(WithdrawAcceptedCalls ignore) {
        screen.hideWithdrawAllLoading();
        screen.hideAcceptedRequests();
        screen.setAvailableUI();
    }

    @Subscribe
    public void onWithdrawAcceptedError(WithdrawAcceptedRequestsError ignore) {
        screen.hideWithdrawAllLoading();
    }

    /**
     * Unlike checkAcceptedRequests(), this path does not check isAvailable(). A null response or a
     * count of zero hides the panel and sets the available layout. A count of exactly one picks
     * the single-request label.
     */
    @Subscribe
    public void onAcceptedRequestsList(AcceptedRequestsResponse acceptedRequestsResponse) {
        if (acceptedRequestsResponse != null && acceptedRequestsResponse.getAcceptedRequests() > 0) {
            screen.showAcceptedRequests();
            screen.updateAcceptedRequests(FormatUtils.formatIntegerTwoDigits(acceptedRequestsResponse.getAcceptedRequests()),
                acceptedRequestsResponse.getAcceptedRequests() == 1 ? R.string.requestSuccessToast
                    : R.string.claimedRidesKey, previousAmountAcceptedRequests
                    > acceptedRequestsResponse.getAcceptedRequests());
            previousAmountAcceptedRequests = acceptedRequestsResponse.getAcceptedRequests();
        } else {
            screen.hideAcceptedRequests();
            screen.setAvailableUI();
        }
    }

    /**
     * A non-empty app name stops the driver service and shows the dialog naming that app.
     */
    public void checkMockLocationApps() {
        String appName = PhoneUtils.getFirstMockLocationAppInstalled();
        if (!appName.equals("")) {
            DriverService.stop(screen.getScreenContext());
            screen.showMockAppInstalledDialog(appName);
        }
    }

    @Subscribe
    public void onCustomEventExitApp(CustomEventExitApp customEventExitApp) {
        screen.forceLogout();
    }

    /**
     * Read from shared preferences on every call; nothing is cached in the presenter.
     */
    public boolean isAvailable() {
        return getSharedPreferencesBoolean("available");
    }

    /**
     * Lost and expired requests both recount through the manager, so the panel matches its current
     * state.
     */
    @Subscribe
    public void onRequestLost(RequestLost lost) {
        checkAcceptedRequests();
    }

    @Subscribe
    public void onRequestExpired(RequestExpired expired) {
        checkAcceptedRequests();
    }

    public boolean isFragmentContentMeasured() {
        return fragmentContentMeasured;
    }

    public void setFragmentContentMeasured(boolean fragmentContentMeasured) {
        this.fragmentContentMeasured = fragmentContentMeasured;
    }
}
