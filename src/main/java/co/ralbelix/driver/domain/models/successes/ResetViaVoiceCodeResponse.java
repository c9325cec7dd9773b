/*
 * Success result with no fields; its constructor only delegates to Success.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class ResetViaVoiceCodeResponse extends Success {

    public ResetViaVoiceCodeResponse() {
        super();
    }

}
