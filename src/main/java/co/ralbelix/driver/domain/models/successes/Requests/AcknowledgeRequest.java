/*
 * Success result with no state; its constructor just delegates to Success.
 */
package co.ralbelix.driver.domain.models.successes.Requests;

import co.ralbelix.common.domain.models.successes.Success;

public class AcknowledgeRequest extends Success {

    public AcknowledgeRequest() {
        super();
    }

}
