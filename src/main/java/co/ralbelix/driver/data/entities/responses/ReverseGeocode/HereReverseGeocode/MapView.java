/*
 * Pairs a TopLeft and a BottomRight corner, each a latitude and longitude, read from the keys
 * TopLeft and BottomRight; a Location holds one MapView.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

public class MapView {

    /**
     * Neither corner has an initializer, so each stays null when its key is absent and must be
     * checked before use.
     */
    @SerializedName("TopLeft")
    private TopLeft TopLeft;
    @SerializedName("BottomRight")
    private BottomRight BottomRight;

    /**
     * @return The TopLeft
     */
    public TopLeft getTopLeft() {
        return TopLeft;
    }

    /**
     * @param TopLeft The TopLeft
     */
    public void setTopLeft(TopLeft TopLeft) {
        this.TopLeft = TopLeft;
    }

    /**
     * @return The BottomRight
     */
    public BottomRight getBottomRight() {
        return BottomRight;
    }

    /**
     * @param BottomRight The BottomRight
     */
    public void setBottomRight(BottomRight BottomRight) {
        this.BottomRight = BottomRight;
    }

}
