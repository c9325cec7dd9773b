package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model change phone number response
 *
 */

public class ChangePhoneNumberResponse extends Success {
}
