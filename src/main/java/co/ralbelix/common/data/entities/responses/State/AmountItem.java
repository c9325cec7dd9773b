/*
 * Describes a money or percentage amount read from JSON: a flag, a numeric value and a display
 * string kept as sent. None of the three is derived from another.
 */
package co.ralbelix.common.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AmountItem implements Serializable {

    @SerializedName("is_percent")
    private Boolean isPercent = false;

    @SerializedName("amount")
    private Double amount = 0.0;

    @SerializedName("formatted")
    private String formatted = "";

    /**
     * The boxed Boolean can become null after a setter call or an explicit JSON null, and unboxing
     * it then throws.
     */
    public Boolean getIsPercent() {
        return isPercent;
    }

    public void setIsPercent(Boolean isPercent) {
        this.isPercent = isPercent;
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * True only for positive values: 12.5 gives true, while 0.0, any negative number and null give
     * false.
     */
    public boolean hasAmount() {

        return amount != null && amount > 0;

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
