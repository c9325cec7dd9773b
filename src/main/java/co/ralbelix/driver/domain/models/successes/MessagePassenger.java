/*
 * Success type with no members beyond the base Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class MessagePassenger extends Success {
}
