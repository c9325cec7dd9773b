/*
 * Success type with no members of its own.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class DriverContact extends Success {
}
