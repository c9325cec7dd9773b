/*
 * Wraps one nested settings object read from its JSON key. It is null unless present in the reply
 * or set.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoipSettings implements Serializable {
    @SerializedName("sinch")
    private SinchSettings sinchSettings;

    public SinchSettings getSinchSettings() {
        return sinchSettings;
    }

    /**
     * The setter name differs from the getter's, but both read and write the single sinchSettings
     * field.
     */
    public void setSinch(SinchSettings sinchSettings) {
        this.sinchSettings = sinchSettings;
    }
}
