/*
 * Separates two blocking causes by the inherited name: a plain block and missing invoicing
 * details. Unlike ChangeStatusError.isBlocked, the checks are not merged, so a name of
 * "_DRIVER_MISSING_INVOICING_DETAILS_ERROR_" gives false from isDriverBlocked.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class StateError extends Error {

    private final String DRIVER_BLOCKED_ERROR = "_DRIVER_BLOCKED_ERROR_";
    private final String DRIVER_MISSING_INVOICING_DETAILS_ERROR = "_DRIVER_MISSING_INVOICING_DETAILS_ERROR_";

    public boolean isDriverBlocked(){
        return name.equals(DRIVER_BLOCKED_ERROR);
    }

    public boolean isDriverBlockedMissingInvoicingDetails(){
        return name.equals(DRIVER_MISSING_INVOICING_DETAILS_ERROR);
    }

}
