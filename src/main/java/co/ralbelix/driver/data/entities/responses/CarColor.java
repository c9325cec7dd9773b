/*
 * Gson-read car colour in which every field starts as an empty string, so a missing key reads as
 * "" rather than null; an explicit JSON null still gives null.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarColor implements Serializable {

    private String id = "";
    private String hex = "";
    /**
     * hexText and nameTranslate read the snake-case keys hex_text and name_translate.
     */
    @SerializedName("hex_text")
    private String hexText = "";
    private String name = "";
    @SerializedName("name_translate")
    private String nameTranslate = "";

    public String getId() {
        return id;
    }

    public String getHex() {
        return hex;
    }

    public String getHexText() {
        return hexText;
    }

    public String getName() {
        return name;
    }

    public String getNameTranslate() {
        return nameTranslate;
    }
}
