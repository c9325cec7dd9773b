/*
 * Success result with no data beyond the base Success type.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class AbortRide extends Success {
}
