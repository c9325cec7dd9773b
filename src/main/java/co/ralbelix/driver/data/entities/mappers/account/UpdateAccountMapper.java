/*
 * Wraps the account from an update response in an UpdateAccount, reusing AccountMapper for the
 * account itself. A null response yields null, and a null account yields a null account field.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.responses.account.UpdateDriverAccountResponse;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;

public class UpdateAccountMapper {
    public UpdateAccount transform(UpdateDriverAccountResponse response) {
        if(response == null) return null;

        UpdateAccount updateAccount = new UpdateAccount();
        updateAccount.setAccount(new AccountMapper().transform(response.getAccount()));

        return updateAccount;
    }
}
