/*
 * Adds nothing to SuccessMapper and inherits all its behaviour unchanged.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.mappers.SuccessMapper;

public class AcknowledgeFailedStateResponse extends SuccessMapper {

}
