/*
 * Adds one check for an existing-user mismatch on account creation.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class CreateAccountError extends Error {

    public final String USER_EXISTS_MISMATCH = "_USER_EXISTS_MISMATCH_";

    /**
     * Returns true only when the name equals "_USER_EXISTS_MISMATCH_" exactly.
     */
    public boolean userExists() {
        return name.equals(USER_EXISTS_MISMATCH);
    }

}
