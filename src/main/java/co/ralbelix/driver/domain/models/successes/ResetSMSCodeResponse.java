/*
 * Success result whose only member calls the Success constructor.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class ResetSMSCodeResponse extends Success {

    public ResetSMSCodeResponse() {
        super();
    }

}
