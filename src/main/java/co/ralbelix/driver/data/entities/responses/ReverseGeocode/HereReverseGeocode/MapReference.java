package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

/**
 * All identifiers are kept as strings, so no numeric parsing or range check happens here.
 */
public class MapReference {

    @SerializedName("ReferenceId")
    private String ReferenceId;
    @SerializedName("MapId")
    private String MapId;
    @SerializedName("MapVersion")
    private String MapVersion;
    /**
     * Kept as a raw string; no date parsing is done on deserialization.
     */
    @SerializedName("MapReleaseDate")
    private String MapReleaseDate;
    /**
     * Boxed Double: null when absent.
     */
    @SerializedName("Spot")
    private Double Spot;
    /**
     * Free-form string; any check against expected values must be done by the caller.
     */
    @SerializedName("SideOfStreet")
    private String SideOfStreet;
    @SerializedName("CountryId")
    private String CountryId;
    @SerializedName("StateId")
    private String StateId;
    @SerializedName("CountyId")
    private String CountyId;
    @SerializedName("CityId")
    private String CityId;
    @SerializedName("AddressId")
    private String AddressId;

    /**
     * @return The ReferenceId
     */
    public String getReferenceId() {
        return ReferenceId;
    }

    /**
     * @param ReferenceId The ReferenceId
     */
    public void setReferenceId(String ReferenceId) {
        this.ReferenceId = ReferenceId;
    }

    /**
     * @return The MapId
     */
    public String getMapId() {
        return MapId;
    }

    /**
     * @param MapId The MapId
     */
    public void setMapId(String MapId) {
        this.MapId = MapId;
    }

    /**
     * @return The MapVersion
     */
    public String getMapVersion() {
        return MapVersion;
    }

    /**
     * @param MapVersion The MapVersion
     */
    public void setMapVersion(String MapVersion) {
        this.MapVersion = MapVersion;
    }

    /**
     * @return The MapReleaseDate
     */
    public String getMapReleaseDate() {
        return MapReleaseDate;
    }

    /**
     * @param MapReleaseDate The MapReleaseDate
     */
    public void setMapReleaseDate(String MapReleaseDate) {
        this.MapReleaseDate = MapReleaseDate;
    }

    /**
     * @return The Spot
     */
    public Double getSpot() {
        return Spot;
    }

    /**
     * @param Spot The Spot
     */
    public void setSpot(Double Spot) {
        this.Spot = Spot;
    }

    /**
     * @return The SideOfStreet
     */
    public String getSideOfStreet() {
        return SideOfStreet;
    }

    /**
     * @param SideOfStreet The SideOfStreet
     */
    public void setSideOfStreet(String SideOfStreet) {
        this.SideOfStreet = SideOfStreet;
    }

    /**
     * @return The CountryId
     */
    public String getCountryId() {
        return CountryId;
    }

    /**
     * @param CountryId The CountryId
     */
    public void setCountryId(String CountryId) {
        this.CountryId = CountryId;
    }

    /**
     * @return The StateId
     */
    public String getStateId() {
        return StateId;
    }

    /**
     * @param StateId The StateId
     */
    public void setStateId(String StateId) {
        this.StateId = StateId;
    }

    /**
     * @return The CountyId
     */
    public String getCountyId() {
        return CountyId;
    }

    /**
     * @param CountyId The CountyId
     */
    public void setCountyId(String CountyId) {
        this.CountyId = CountyId;
    }

    /**
     * @return The CityId
     */
    public String getCityId() {
        return CityId;
    }

    /**
     * @param CityId The CityId
     */
    public void setCityId(String CityId) {
        this.CityId = CityId;
    }

    /**
     * @return The AddressId
     */
    public String getAddressId() {
        return AddressId;
    }

    /**
     * @param AddressId The AddressId
     */
    public void setAddressId(String AddressId) {
        this.AddressId = AddressId;
    }

}
