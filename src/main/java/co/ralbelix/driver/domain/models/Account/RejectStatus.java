/*
 * A plain Serializable holder with one derived check on the type code.
 */
package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * Why a registration was rejected: the server type code and the localized reason and description.
 */
public class RejectStatus implements Serializable {

    /**
     * The type code that isRejectionTypeCarInspection compares against.
     */
    private static final String TYPE_CAR_INSPECTION = "car_inspection";

    private String type;
    private String reason;
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRejectionTypeCarInspection() {
        // The constant is the receiver of equals, so a null type gives false instead of throwing.
        // The match is exact and case-sensitive, so "Car_Inspection" gives false.
        return TYPE_CAR_INSPECTION.equals(type);
    }
}
