/*
 * Asks AccountDataSource.clearPushToken to clear the push token using the params given at
 * construction. The listener from setSubscriber is registered before the call and, on either an
 * AccountResponse or a ClearPushTokenError, only unregisters. Neither result is posted onward, so
 * callers receive no success or failure event from this use case.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.errors.ClearPushTokenError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ClearPushTokenUseCase extends BaseUseCase {

    private HashMap<String, String> params;
    private final AccountDataSource mDataSource;

    /**
     * Constructor of {@link ClearPushTokenUseCase}
     *
     * @param params      {@link HashMap}
     * @param mDataSource {@link AccountDataSource}
     */
    public ClearPushTokenUseCase(HashMap<String, String> params, AccountDataSource mDataSource) {
        this.params = params;
        this.mDataSource = mDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAccountResponse(AccountResponse account) {
                // The account in the reply is dropped; only detaching the listener matters here.
                unregister();
            }

            @Subscribe
            public void onClearPushTokenError(ClearPushTokenError error) {
                // The error is swallowed as well, so a failed clear is silent to callers.
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        // Called after registration so the reply is caught by the listener above.
        mDataSource.clearPushToken(params);
    }

}
