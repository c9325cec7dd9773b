/*
 * Success type adding no fields or methods to Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class CancelRide extends Success {
}
