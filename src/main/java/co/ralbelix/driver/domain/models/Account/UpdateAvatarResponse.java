package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model for update account avatar
 */

public class UpdateAvatarResponse extends Success {
}
