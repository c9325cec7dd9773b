package co.ralbelix.driver.domain.models.Account;

import co.ralbelix.common.domain.models.successes.Success;

/**
 * Model for resend code to user to receive via sms
 *
 */

public class ResendCodeViaSMSResponse extends Success {
}
