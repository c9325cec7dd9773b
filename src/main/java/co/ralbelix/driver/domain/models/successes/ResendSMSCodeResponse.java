/*
 * Success result whose constructor only delegates to Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class ResendSMSCodeResponse extends Success {

    public ResendSMSCodeResponse() {
        super();
    }

}
