/*
 * Interprets a failed position update by exact match of the inherited name against seven codes,
 * one predicate per code. Unlike ChangeStatusError, blocked, payment and invoicing cases each get
 * their own method.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class UpdatePositionError extends Error {

    public final String WRONG_VERSION = "_WRONG_VERSION_";
    public final String DRIVER_BLOCKED_ERROR = "_DRIVER_BLOCKED_ERROR_";
    public final String DRIVER_PAYMENT_ERROR = "_DRIVER_PAYMENT_ERROR_";
    public final String ANOTHER_DEVICE_LOGGED_ON = "_ANOTHER_DEVICE_LOGGED_ON_";
    /**
     * This string differs from ChangeStatusError's GPS code, so the two classes do not recognise
     * the same name.
     */
    public final String GPS_CLOSED = "_GPS_CLOSED_";
    private final String DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR = "_DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR_";
    private final String DRIVER_MISSING_INVOICING_DETAILS_ERROR = "_DRIVER_MISSING_INVOICING_DETAILS_ERROR_";

    public boolean hasWrongVersion() {
        return name.equals(WRONG_VERSION);
    }

    /**
     * Matches only the plain block code; payment and invoicing blocks answer false here.
     */
    public boolean isBlocked() {
        return name.equals(DRIVER_BLOCKED_ERROR);
    }

    public boolean hasPaymentIssues() {
        return name.equals(DRIVER_PAYMENT_ERROR);
    }

    /**
     * Reports a session taken over by another device. No other error class here checks this code.
     */
    public boolean isLoggedInAlreadyInAnotherDevice() {
        return name.equals(ANOTHER_DEVICE_LOGGED_ON);
    }

    public boolean hasClosedGPS() {
        return name.equals(GPS_CLOSED);
    }

    /**
     * Separate from hasWrongVersion: the two codes are different strings, so at most one of them
     * is true.
     */
    public boolean isWrongVersionStageRollout() {
        return name.equals(DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR);
    }

    public boolean hasMissingInvoicingDetails(){
        return name.equals(DRIVER_MISSING_INVOICING_DETAILS_ERROR);
    }
}
