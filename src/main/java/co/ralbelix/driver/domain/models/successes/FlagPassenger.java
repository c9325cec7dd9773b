/*
 * Success type with no fields or methods beyond Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class FlagPassenger extends Success {
}
