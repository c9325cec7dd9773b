/*
 * Error subtype that stores the given name in the inherited name field.
 */
package co.ralbelix.common.domain.models.errors.OAuth;

import co.ralbelix.common.domain.models.errors.Error;

public class ExpiredTokenError extends Error {

    public ExpiredTokenError(String name) {
        this.name = name;
    }
}
