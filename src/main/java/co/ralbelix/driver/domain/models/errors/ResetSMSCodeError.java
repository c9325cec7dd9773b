/*
 * Only an exceeded attempt count is recognised; other names give false.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class ResetSMSCodeError extends Error {
    public final String ATTEMPTS_EXCEEDED = "_ATTEMPTS_EXCEEDED_";

    /**
     * Exact, case-sensitive match against "_ATTEMPTS_EXCEEDED_".
     */
    public boolean hasExceededAtempts() {
        return name.equals(ATTEMPTS_EXCEEDED);
    }
}
