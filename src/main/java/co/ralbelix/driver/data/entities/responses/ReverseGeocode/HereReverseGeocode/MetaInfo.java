/*
 * Holds the reply's metadata, Timestamp and NextPageInformation, as two strings Gson reads under
 * the MetaInfo key of Response.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

public class MetaInfo {

    /**
     * Kept as raw text with no parsing here, so any date format handling falls to the caller.
     */
    @SerializedName("Timestamp")
    private String Timestamp;
    /**
     * Null when the reply has no NextPageInformation key, since no default is set.
     */
    @SerializedName("NextPageInformation")
    private String NextPageInformation;

    /**
     * @return The Timestamp
     */
    public String getTimestamp() {
        return Timestamp;
    }

    /**
     * @param Timestamp The Timestamp
     */
    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    /**
     * @return The NextPageInformation
     */
    public String getNextPageInformation() {
        return NextPageInformation;
    }

    /**
     * @param NextPageInformation The NextPageInformation
     */
    public void setNextPageInformation(String NextPageInformation) {
        this.NextPageInformation = NextPageInformation;
    }

}
