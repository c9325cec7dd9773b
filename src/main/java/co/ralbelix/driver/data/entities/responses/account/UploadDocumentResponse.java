/*
 * Declares no members and extends Success rather than DriverResponse, unlike its sibling
 * responses.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.common.domain.models.successes.Success;

public class UploadDocumentResponse extends Success {

}
