/*
 * Declares no members, so Gson fills it only through fields inherited from DriverResponse.
 */
package co.ralbelix.driver.data.entities.responses.State;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class StateDetailsResponse extends DriverResponse {

}
