/*
 * Flags invalid bank details by matching the name from getName() against two codes.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class UpdateAccountError extends Error {

    private final String ERROR_INVALID_IBAN = "_INVALID_IBAN_";
    private final String ERROR_INVALID_BIC = "_INVALID_BIC_";

    /**
     * True only for "_INVALID_IBAN_". A BIC failure is reported by isInvalidBIC instead.
     */
    public boolean isInvalidIban() {
        return getName().equals(ERROR_INVALID_IBAN);
    }

    public boolean isInvalidBIC() {
        return getName().equals(ERROR_INVALID_BIC);
    }

}
