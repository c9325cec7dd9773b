/*
 * Sits under HereReverseResults and splits into MetaInfo and a list of View, each View holding a
 * list of Result entries that lead on to Location.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {

    @SerializedName("MetaInfo")
    private MetaInfo MetaInfo;
    /**
     * Starts as an empty ArrayList, so a reply with no View key gives an empty list, while
     * MetaInfo has no default and stays null.
     */
    @SerializedName("View")
    private List<View> View = new ArrayList<View>();

    /**
     * @return The MetaInfo
     */
    public MetaInfo getMetaInfo() {
        return MetaInfo;
    }

    /**
     * @param MetaInfo The MetaInfo
     */
    public void setMetaInfo(MetaInfo MetaInfo) {
        this.MetaInfo = MetaInfo;
    }

    /**
     * @return The View
     */
    public List<View> getView() {
        return View;
    }

    /**
     * @param View The View
     */
    public void setView(List<View> View) {
        this.View = View;
    }

}
