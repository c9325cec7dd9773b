/*
 * Holds one Account. getAccount returns null until setAccount runs, since the field starts unset.
 */
package co.ralbelix.driver.domain.models.Account;

/**
 * Result of an account update: the account as the server returned it.
 */
public class UpdateAccount {

    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
