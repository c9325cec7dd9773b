/*
 * Carries one AccountResponse from setAccount to getAccount; the getter is marked @Nullable
 * because the field stays null until setAccount is called.
 */
package co.ralbelix.driver.domain.models.CustomEvent;

import androidx.annotation.Nullable;

import co.ralbelix.driver.domain.models.Account.AccountResponse;

public class CustomEventUpdatePresenter {
    private AccountResponse account;

    @Nullable
    public AccountResponse getAccount() {
        return this.account;
    }

    public void setAccount(AccountResponse account) {
        this.account = account;
    }
}
