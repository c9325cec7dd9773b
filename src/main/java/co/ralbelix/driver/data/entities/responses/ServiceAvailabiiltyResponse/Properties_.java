/*
 * Gson-mapped properties: a default flag, an integer icon code and a list of FareDetail entries,
 * read from keys is_default, icon_code and fare_details; each may be null.
 */
package co.ralbelix.driver.data.entities.responses.ServiceAvailabiiltyResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Properties_  implements Serializable {

    @SerializedName("is_default")
    private Boolean isDefault;
    @SerializedName("icon_code")
    private Integer iconCode;
    /**
     * Set to null explicitly, so when fare_details is absent the getter returns null rather than
     * an empty list; callers must null-check before iterating.
     */
    @SerializedName("fare_details")
    private List<FareDetail> fareDetails = null;

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getIconCode() {
        return iconCode;
    }

    public void setIconCode(Integer iconCode) {
        this.iconCode = iconCode;
    }

    public List<FareDetail> getFareDetails() {
        return fareDetails;
    }

    public void setFareDetails(List<FareDetail> fareDetails) {
        this.fareDetails = fareDetails;
    }

}
