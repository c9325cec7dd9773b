/*
 * Adds nothing to TBResponse; it only names this reply type.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.responses.TBResponse;

public class UpdateGeoPositionResponse extends TBResponse {

}
