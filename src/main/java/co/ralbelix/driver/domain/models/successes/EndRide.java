/*
 * Success type that adds nothing to the base Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class EndRide extends Success {
}
