/*
 * One ride state as Gson reads it: id, service, type and modification time as text, plus payload
 * and properties objects. All of them stay null when absent.
 */
package co.ralbelix.driver.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable {

    private String id;
    private String service;
    private String type;
    /**
     * modified_at is kept as unparsed text.
     */
    @SerializedName("modified_at")
    private String modifiedAt;
    private StatePayload payload;
    private StateProperties properties;

    public String getId() {
        return id;
    }

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public StatePayload getPayload() {
        return payload;
    }

    public StateProperties getProperties() {
        return properties;
    }
}
