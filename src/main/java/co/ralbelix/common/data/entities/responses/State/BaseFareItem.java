/*
 * Describes one line of a fare breakdown: a type tag, a description, a percent flag, a numeric
 * amount and a display string. Only isPercent carries a @SerializedName, which maps it to
 * is_percent.
 */
package co.ralbelix.common.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseFareItem implements Serializable {

    private String type = "";

    private String description = "";

    @SerializedName("is_percent")
    private Boolean isPercent = false;

    private Double amount = 0.0;

    private String formatted = "";

    public String getType() {
        return type;
    }

    /**
     * A null-safe, case-sensitive match. With type "fee", isType("fee") is true while
     * isType("Fee") and isType(null) are false, and a null field gives false for any argument.
     */
    public boolean isType(String type) {
        return this.type != null && this.type.equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True unless the description is null or exactly "", so a single space counts as present.
     */
    public boolean hasDescription() {
        return description != null && !description.equals("");
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsPercent() {
        return isPercent;
    }

    public void setIsPercent(Boolean isPercent) {
        this.isPercent = isPercent;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFormatted() {
        return formatted;
    }

    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }
}
