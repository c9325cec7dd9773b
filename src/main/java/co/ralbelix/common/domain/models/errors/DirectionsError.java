package co.ralbelix.common.domain.models.errors;

/**
 * Declares no members of its own and relies entirely on Error.
 */
public class DirectionsError extends Error {
    /**
     * Contains all errors related to getting Google Maps Directions API
     */
}
