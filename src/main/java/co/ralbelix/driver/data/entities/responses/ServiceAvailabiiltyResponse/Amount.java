/*
 * Holds a Gson-mapped price adjustment read from keys is_percent, amount and formatted, kept as
 * boxed or reference types so each absent key stays null.
 */
package co.ralbelix.driver.data.entities.responses.ServiceAvailabiiltyResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Amount implements Serializable {

    /**
     * Only this flag tells whether amount is a percentage or a plain value, so code that applies
     * amount should read it first and check for null.
     */
    @SerializedName("is_percent")
    private Boolean isPercent;
    @SerializedName("amount")
    private Double amount;
    @SerializedName("formatted")
    private String formatted;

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
