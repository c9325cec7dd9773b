package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

/**
 * One candidate match; Relevance and Distance are boxed and may be null.
 */
public class Result {

    /**
     * Boxed Double; compare with null checks, since unboxing a missing value throws.
     */
    @SerializedName("Relevance")
    private Double Relevance;
    @SerializedName("Distance")
    private Double Distance;
    @SerializedName("MatchLevel")
    private String MatchLevel;
    /**
     * Field shares its type's name, so inside this class MatchQuality as an expression means this
     * field.
     */
    @SerializedName("MatchQuality")
    private MatchQuality MatchQuality;
    @SerializedName("MatchType")
    private String MatchType;
    /**
     * Null if the result lacks a "Location" key; dereference only after checking.
     */
    @SerializedName("Location")
    private Location Location;

    /**
     * @return The Relevance
     */
    public Double getRelevance() {
        return Relevance;
    }

    /**
     * @param Relevance The Relevance
     */
    public void setRelevance(Double Relevance) {
        this.Relevance = Relevance;
    }

    /**
     * @return The Distance
     */
    public Double getDistance() {
        return Distance;
    }

    /**
     * @param Distance The Distance
     */
    public void setDistance(Double Distance) {
        this.Distance = Distance;
    }

    /**
     * @return The MatchLevel
     */
    public String getMatchLevel() {
        return MatchLevel;
    }

    /**
     * @param MatchLevel The MatchLevel
     */
    public void setMatchLevel(String MatchLevel) {
        this.MatchLevel = MatchLevel;
    }

    /**
     * @return The MatchQuality
     */
    public MatchQuality getMatchQuality() {
        return MatchQuality;
    }

    /**
     * @param MatchQuality The MatchQuality
     */
    public void setMatchQuality(MatchQuality MatchQuality) {
        this.MatchQuality = MatchQuality;
    }

    /**
     * @return The MatchType
     */
    public String getMatchType() {
        return MatchType;
    }

    /**
     * @param MatchType The MatchType
     */
    public void setMatchType(String MatchType) {
        this.MatchType = MatchType;
    }

    /**
     * @return The Location
     */
    public Location getLocation() {
        return Location;
    }

    /**
     * @param Location The Location
     */
    public void setLocation(Location Location) {
        this.Location = Location;
    }

}
