/*
 * One step of a leg: its encoded path and its instruction text, which is HTML and is read from the
 * html_instructions key.
 */
package co.ralbelix.common.data.entities.Directions;

import com.google.gson.annotations.SerializedName;

public class Step {

    private Polyline polyline;
    @SerializedName("html_instructions")
    private String htmlInstructions;

    public Polyline getPolyline() {
        return polyline;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }
}
