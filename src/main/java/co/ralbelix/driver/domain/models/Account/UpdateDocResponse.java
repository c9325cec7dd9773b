package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model for update account documents
 */

public class UpdateDocResponse extends Success {
}
