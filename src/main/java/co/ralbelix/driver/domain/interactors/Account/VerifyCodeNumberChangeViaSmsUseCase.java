/*
 * Submits an SMS verification code for a phone-number change. Once the handlers are registered,
 * the caller's parameter map goes unchanged to AccountDataSource.verifyCodeOnChangeNumber. The bus
 * then delivers either a VerifyCodeNumberChangeResponse or a VerifyCodeNumberChangeError, which is
 * re-posted before the handler unregisters. Nothing is cached.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.VerifyCodeNumberChangeResponse;
import co.ralbelix.driver.domain.models.errors.VerifyCodeNumberChangeError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class VerifyCodeNumberChangeViaSmsUseCase extends BaseUseCase {
    /**
     * The map is kept by reference, so the entries it holds when onExecute runs are the ones sent,
     * including changes the caller made after construction.
     */
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public VerifyCodeNumberChangeViaSmsUseCase(HashMap<String, String> params, AccountDataSource dataSource) {
        this.params = params;
        this.accountDataSource = dataSource;
    }


    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onVerifyCodeNumberChangeReceived(VerifyCodeNumberChangeResponse response) {
                post(response);
                unregister();
            }
            @Subscribe
            public void onVerifyCodeNumberChangeError(VerifyCodeNumberChangeError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        accountDataSource.verifyCodeOnChangeNumber(params);
    }

}
