/*
 * Holds one block record for a driver account, made of a type code plus a reason, a description
 * and an optional seconds count. It reports which known block applies by comparing the type with
 * the public constants. hasType gates every comparison, so a null or empty type makes all four
 * is-checks false. AccountResponse.getType relies on three of these checks.
 */
package co.ralbelix.driver.domain.models.Account;

import androidx.annotation.VisibleForTesting;

import java.io.Serializable;

/**
 * Model to serialize block status of driver account
 *
 */

public class BlockStatus implements Serializable {

    @VisibleForTesting
    public static final String DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR = "_DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR_";

    @VisibleForTesting
    public static final String DRIVER_BLOCKED_CRIMINAL_RECORDS_REPROCESS_ERROR = "_DRIVER_BLOCKED_CRIMINAL_REPROCESS_ERROR";

    @VisibleForTesting
    public static final String DRIVER_BLOCKED_CRIMINAL_RECORDS_UPDATED_ERROR = "_DRIVER_BLOCKED_CRIMINAL_UPDATED_ERROR";

    @VisibleForTesting
    public static final String DRIVER_MISSING_INVOICING_DETAILS_ERROR = "_DRIVER_MISSING_INVOICING_DETAILS_ERROR_";

    /**
     * Type starts null and the text fields start empty, so a freshly built instance reports no
     * known block of any kind.
     */
    private String type = null;
    private String reason = "";
    /**
     * Boxed so that null can mean no duration; hasSeconds tests exactly that, and a value of zero
     * still counts as present.
     */
    private Integer seconds = null;
    private String description = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public boolean hasSeconds() {
        return seconds != null;
    }

    public boolean hasType() {
        return (this.type != null) && (!this.type.equals(""));
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An exact, case-sensitive match against the constant, so the type must equal it character for
     * character; the three methods below follow the same pattern.
     */
    public boolean isWrongVersionStageRollout() {
        if (hasType())
            return getType().equals(DRIVER_BLOCKED_WRONG_APP_VERSION_ERROR);

        return false;
    }

    public boolean isCriminalRecordsMissing() {
        if (hasType())
            return getType().equals(DRIVER_BLOCKED_CRIMINAL_RECORDS_REPROCESS_ERROR);

        return false;
    }

    public boolean isCriminalRecordsUpdated() {
        if (hasType())
            return getType().equals(DRIVER_BLOCKED_CRIMINAL_RECORDS_UPDATED_ERROR);

        return false;
    }

    public boolean isInvoicingDetailsMissing() {
        if (hasType())
            return getType().equals(DRIVER_MISSING_INVOICING_DETAILS_ERROR);

        return false;
    }
}
