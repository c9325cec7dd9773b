package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model for resend code to user via voice
 *
 */

public class ResendCodeViaVoiceResponse extends Success {
}
