/*
 * Success type with no members beyond the base Success.
 */
package co.ralbelix.driver.domain.models.successes.Requests;

import co.ralbelix.common.domain.models.successes.Success;

public class DriverResponse extends Success {
}
