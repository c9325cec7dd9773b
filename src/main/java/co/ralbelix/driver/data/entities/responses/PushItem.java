/*
 * One pushed message as Gson reads it; every field except the read flag stays null when absent.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushItem implements Serializable {

    private String id;
    private String title;
    private String message;
    /**
     * Starts as false, so an item without is_read counts as unread; ts is kept as raw, unparsed
     * text.
     */
    @SerializedName("is_read")
    private Boolean isRead = false;
    private String ts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public String getTs() {
        return ts;
    }
}
