/*
 * Wraps the AccountPictures returned by an avatar upload; the value stays null until
 * setAccountPictures is called.
 */
package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * Model for upload avatar response
 *
 */

public class UploadAvatarResponse implements Serializable {
    private AccountPictures accountPictures;

    public AccountPictures getAccountPictures() {
        return accountPictures;
    }

    public void setAccountPictures(AccountPictures accountPictures) {
        this.accountPictures = accountPictures;
    }
}
