package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model for upload document response
 *
 */

public class UploadDocResponse extends Success {
}
