/*
 * Extra data of a badge: due_date kept as unparsed text, plus an amount item; both stay null when
 * their keys are missing.
 */
package co.ralbelix.driver.data.entities.responses.Notifications;

import co.ralbelix.common.data.entities.responses.State.AmountItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BadgeProperties implements Serializable {

    @SerializedName("due_date")
    private String dueDate;
    private AmountItem amount;

    public String getDueDate() {
        return dueDate;
    }

    public AmountItem getAmount() {
        return amount;
    }
}
