package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Class representing successful call of uploading receipt for passenger
 */
public class UploadPassengerReceipt extends Success {
}
