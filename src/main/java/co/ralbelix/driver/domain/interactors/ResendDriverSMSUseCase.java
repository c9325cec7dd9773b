/*
 * Asks the account data source to resend the driver's SMS code using the caller's parameter map,
 * and relays the reply on the bus. The listener re-posts ResendSMSCodeResponse or
 * ResendSMSCodeError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.ResendSMSCodeError;
import co.ralbelix.driver.domain.models.successes.ResendSMSCodeResponse;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResendDriverSMSUseCase extends BaseUseCase {

    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public ResendDriverSMSUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onResendSMSCodeResponse(ResendSMSCodeResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onResendSMSCodeError(ResendSMSCodeError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // The listener goes on the bus before resendSMSCode, so a reply posted during that call is
        // still received.
        registerUseCaseSubscriber();

        accountDataSource.resendSMSCode(params);
    }
}
