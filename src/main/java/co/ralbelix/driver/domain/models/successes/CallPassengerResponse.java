/*
 * Success result whose constructor only delegates to the Success constructor.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class CallPassengerResponse extends Success {

    public CallPassengerResponse() {
        super();
    }

}
