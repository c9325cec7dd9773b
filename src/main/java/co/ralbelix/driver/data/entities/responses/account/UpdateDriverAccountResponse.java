/*
 * DriverResponse of an account update that also carries the returned Account, which is null when
 * the key is absent.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class UpdateDriverAccountResponse extends DriverResponse {

    private Account account;

    public Account getAccount() {
        return account;
    }
}
