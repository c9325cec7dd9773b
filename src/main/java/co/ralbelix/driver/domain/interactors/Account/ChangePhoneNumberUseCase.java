/*
 * Submits a phone number change through AccountDataSource.changePhoneNumber with the params given
 * at construction, and forwards the response or a ChangePhoneNumberError with post. onExecute
 * hands the listener from setSubscriber to registerUseCaseSubscriber before sending the request.
 * Each handler calls unregister after posting, so the listener serves a single reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.ChangePhoneNumberResponse;
import co.ralbelix.driver.domain.models.errors.ChangePhoneNumberError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ChangePhoneNumberUseCase extends BaseUseCase {

    /**
     * Request fields, passed unchanged to the data source on each execute.
     */
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    /**
     * Constructor of {@link ChangePhoneNumberUseCase}
     *
     * @param params           {@link HashMap}
     * @param accountDataSource {@link AccountDataSource}
     */
    public ChangePhoneNumberUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onChangeNumberResponse(ChangePhoneNumberResponse response) {
                // Forwarded without caching; the handler only relays the reply and then detaches.
                post(response);
                unregister();
            }

            @Subscribe
            public void onResetSMSCodeError(ChangePhoneNumberError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        // Runs after registration so the reply cannot arrive before the listener is in place.
        accountDataSource.changePhoneNumber(params);
    }
}
