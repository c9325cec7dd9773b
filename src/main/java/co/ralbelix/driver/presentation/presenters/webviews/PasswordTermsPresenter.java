/*
 * Shows the terms page, whose URL comes from the "terms_url" preference, and records the driver's
 * acceptance. accept updates the screen and runs UpdateAccountUseCase with tc_accepted set to
 * "true". The bus then delivers one of two events. UpdateAccount sends analytics events, navigates
 * to status and finishes the screen. UpdateAccountError shows either a network error or a generic
 * one.
 */
package co.ralbelix.driver.presentation.presenters.webviews;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.presentation.screens.PasswordTermsScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class PasswordTermsPresenter extends WebviewPresenter<PasswordTermsScreen> {

    public PasswordTermsPresenter(PasswordTermsScreen screen, Navigator navigator) {
        super(screen, navigator);
    }

    @Override
    public void initialize() {
        super.initialize();

        register();
        initializeToolbar();
        initializeUrlWebview();

        screen.initializeTermsAndConditionViews();
    }

    public void initializeUrlWebview() {
        screen.loadUrl(getBlogUrl());
    }

    private String getBlogUrl() {
        return getSharedPreferencesString("terms_url");
    }

    @Override
    public void initializeToolbar() {
        super.initializeToolbar();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * Replaces the base accept, which finishes at once; here finishing waits for the UpdateAccount
     * response.
     */
    @Override
    public void accept() {
        screen.accept();
        updateAccount();
    }

    public void updateAccount() {

        // The loading indicator stays until one of the two bus handlers hides it.
        screen.showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("tc_accepted", "true");

        UpdateAccountUseCase useCase = new UpdateAccountUseCase(map, AccountRepository.INSTANCE);
        executeUseCase(useCase);
    }

    @Subscribe
    public void onUpdateAccountResponse(UpdateAccount updateAccount) {
        analyticsTuneSendEvent("Unblocked");
        analyticsFacebookSendEvent("fb_mobile_initiated_checkout");
        screen.hideLoading();
        // Navigation to status starts before the current activity is finished.
        getNavigator().navigateToStatus(screen.getScreenContext());
        screen.finishAct();
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError updateAccountError) {
        screen.hideLoading();

        // Network failures get the no-internet message; every other error goes through
        // showSimpleError.
        if(updateAccountError.isNetworkTypeError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(updateAccountError);
        }
    }

    @Override
    public void destroy() {
        // The base destroy is empty; the terms toolbar is hidden before leaving the bus.
        super.destroy();
        screen.hideTermsToolbar();
        unregister();
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }
}
