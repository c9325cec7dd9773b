/*
 * Interprets a failed status change from the inherited name, read through getName(), against eight
 * fixed codes. The available flag is separate state, set and read on its own and never derived
 * from the name.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class ChangeStatusError extends Error {

    private boolean available;

    private final String ERROR_BLOCKED = "_DRIVER_BLOCKED_ERROR_";
    private final String ERROR_PAYMENT = "_DRIVER_PAYMENT_ERROR_";
    private final String ERROR_WRONG_VERSION = "_WRONG_VERSION_";
    private final String BLOCKED_FOR_AVATAR_REJECTED = "_DRIVER_BLOCKED_AVATAR_SKIPPED_ERROR_";
    private final String ERROR_GPS_IS_CLOSED = "_ERROR_GPS_IS_CLOSED_";
    private final String ERROR_GPS_HAS_NO_COORDINATES = "_ERROR_GPS_HAS_NO_COORDINATES_";
    private final String DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR = "_DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR_";
    private final String DRIVER_MISSING_INVOICING_DETAILS_ERROR = "_DRIVER_MISSING_INVOICING_DETAILS_ERROR_";

    public boolean isBlocked() {
        // Groups three codes under one answer: blocked, payment and missing invoicing details. For
        // example, a name of "_DRIVER_PAYMENT_ERROR_" makes this return true. Callers cannot tell
        // which of the three occurred from this method alone.
        return getName().equals(ERROR_BLOCKED) || getName().equals(ERROR_PAYMENT) || getName().equals(DRIVER_MISSING_INVOICING_DETAILS_ERROR);
    }

    /**
     * Matches only "_WRONG_VERSION_". The staged-rollout code is a different string, so a single
     * error never answers true both here and in isWrongVersionStageRollout.
     */
    public boolean hasWrongVersion() {
        return getName().equals(ERROR_WRONG_VERSION);
    }

    public boolean isBlockedForAvatarRejected() {
        return getName().equals(BLOCKED_FOR_AVATAR_REJECTED);
    }

    /**
     * The GPS-closed code here differs from the one UpdatePositionError checks, so the two classes
     * do not match the same name.
     */
    public boolean isGPSClosed() {
        return getName().equals(ERROR_GPS_IS_CLOSED);
    }

    public boolean hasNoCoordinatesError() {
        return getName().equals(ERROR_GPS_HAS_NO_COORDINATES);
    }

    public boolean isWrongVersionStageRollout() {
        return getName().equals(DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR);
    }

    /**
     * The status flag is carried beside the error code. Nothing in this class sets it apart from
     * this setter.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
