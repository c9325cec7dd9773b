package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model to verify code when is changing number.
 */

public class VerifyCodeNumberChangeResponse extends Success {
}
