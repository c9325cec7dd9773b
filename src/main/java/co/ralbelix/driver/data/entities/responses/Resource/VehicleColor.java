/*
 * Has the same keys as CarColor minus the translated name, but no defaults, so missing keys give
 * null here.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleColor implements Serializable {

    private String id;
    private String name;
    private String hex;
    /**
     * Reads the snake-case key hex_text.
     */
    @SerializedName("hex_text")
    private String hexText;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }

    public String getHexText() {
        return hexText;
    }
}
