/*
 * Success type adding nothing to the base Success.
 */
package co.ralbelix.driver.domain.models.successes.Requests;

import co.ralbelix.common.domain.models.successes.Success;

public class WithdrawAcceptedCalls extends Success {
}
