/*
 * Updates account fields through AccountDataSource.updateAccount. On success it stores the
 * returned account in AccountDataStatic and then posts the UpdateAccount result, while errors are
 * posted unchanged. onExecute registers the listener first, and each handler unregisters after one
 * reply. The CachedDataManager reads return nothing, so only writes go through this class.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.data.repository_cached.account.AccountDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class UpdateAccountUseCase extends BaseUseCase implements CachedDataManager<UpdateAccount> {

    /**
     * Field values from the constructor, sent unchanged to updateAccount.
     */
    private HashMap<String, String> mapValues;
    private AccountDataSource dataSource;

    /*
    * Constructor of {@link UpdateAccountUseCase}
    *
    * @param values {@link HashMap}
    * @param dataSource {@link AccountDataSource}
    * */
    public UpdateAccountUseCase(HashMap<String, String> values, AccountDataSource dataSource) {
        this.mapValues = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUpdateAccountResponse(UpdateAccount data) {
                // Caching before posting lets handlers that read AccountDataStatic see the updated
                // account.
                setCachedData(data);
                post(data);
                unregister();
            }

            @Subscribe
            public void onUpdateAccountError(UpdateAccountError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.updateAccount(mapValues);
    }

    @Override
    public void setCachedData(UpdateAccount data) {
        // Stores only the account inside the response, not the whole UpdateAccount; data must be
        // non-null.
        AccountDataStatic.getInstance().setAccount(data.getAccount());
    }

    @Override
    public UpdateAccount getCachedData() {
        // Always null, and hasCachedData always false, so reads should go to AccountDataStatic
        // directly.
        return null;
    }

    @Override
    public boolean hasCachedData() {
        return false;
    }
}
