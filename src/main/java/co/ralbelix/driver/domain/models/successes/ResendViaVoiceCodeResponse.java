/*
 * Success result with no state of its own; its constructor just calls super.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class ResendViaVoiceCodeResponse extends Success {

    public ResendViaVoiceCodeResponse() {
        super();
    }

}
