/*
 * In-memory cache of the current Account, held by a singleton created on first use. It lasts only
 * as long as the process and nothing is persisted.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.Account.Account;
import co.ralbelix.driver.domain.repository.dataCache.AccountDataCache;

public class AccountDataStatic implements AccountDataCache {

    private static AccountDataStatic INSTANCE = null;

    private Account account;

    public static AccountDataStatic getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AccountDataStatic();

        return INSTANCE;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public boolean hasAccount() {
        // True only when setAccount stored a non-null value after the last clear();
        // setAccount(null) has the same effect as clear().
        return account != null;
    }

    @Override
    public void clear() {
        account = null;
    }
}
