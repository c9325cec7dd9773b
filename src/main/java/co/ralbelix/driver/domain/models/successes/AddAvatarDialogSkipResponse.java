/*
 * Success result carrying nothing beyond what Success itself holds.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class AddAvatarDialogSkipResponse extends Success {
}
