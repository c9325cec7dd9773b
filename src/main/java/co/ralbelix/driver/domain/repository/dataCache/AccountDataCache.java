/*
 * Declares a cache slot for a single Account, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Account.Account;

public interface AccountDataCache {
    Account getAccount();

    void setAccount(Account account);

    boolean hasAccount();

    void clear();
}
