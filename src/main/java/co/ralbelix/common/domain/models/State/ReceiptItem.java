/*
 * Serializable fare line holding a type, an optional description, a float amount, a percent flag
 * and a separately supplied formatted string. amount and amountFormatted are set independently, so
 * changing one never updates the other.
 */
package co.ralbelix.common.domain.models.State;

import java.io.Serializable;

/**
 * One line of a fare: its amount, the amount as the server formatted it, and whether the amount is
 * a percentage.
 */
public class ReceiptItem implements Serializable {

    private String type;
    private String description;
    private boolean percent;
    /**
     * Defaults to 0f, which Receipt's presence checks treat as absent.
     */
    private float amount;
    private String amountFormatted;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasDescription() {
        // A blank but non-empty description such as " " still counts as present.
        return description != null && !description.isEmpty();
    }

    public boolean isPercent() {
        return percent;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public void setAmountFormatted(String amountFormatted) {
        this.amountFormatted = amountFormatted;
    }
}
