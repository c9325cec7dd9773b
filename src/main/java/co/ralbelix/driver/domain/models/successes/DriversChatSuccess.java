/*
 * Success result whose constructor just calls the Success constructor.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class DriversChatSuccess extends Success {

    public DriversChatSuccess() {
        super();
    }

}
