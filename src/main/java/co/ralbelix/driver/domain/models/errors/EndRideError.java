/*
 * Adds a single check for an expired search token when ending a ride.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class EndRideError extends Error {

    private final String SEARCH_TOKEN_EXPIRED = "_SEARCH_TOKEN_EXPIRED_";

    /**
     * The constant is the receiver of equals, so a null name gives false instead of throwing.
     */
    public boolean hasSearchTokenExpired() {
        return SEARCH_TOKEN_EXPIRED.equals(name);
    }

}
