package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-component match scores as boxed Doubles; any missing component is null, not zero.
 */
public class MatchQuality {

    /**
     * Declared before Country, unlike the accessors; declaration order does not affect Gson
     * mapping.
     */
    @SerializedName("State")
    private Double State;
    @SerializedName("Country")
    private Double Country;
    @SerializedName("County")
    private Double County;
    @SerializedName("City")
    private Double City;
    /**
     * Street holds a list of scores, unlike the other single-valued components; empty by default.
     */
    @SerializedName("Street")
    private List<Double> Street = new ArrayList<Double>();
    /**
     * Null when the match has no house number component, so check before comparing.
     */
    @SerializedName("HouseNumber")
    private Double HouseNumber;
    @SerializedName("PostalCode")
    private Double PostalCode;

    /**
     * @return The Country
     */
    public Double getCountry() {
        return Country;
    }

    /**
     * @param Country The Country
     */
    public void setCountry(Double Country) {
        this.Country = Country;
    }

    /**
     * @return The State
     */
    public Double getState() {
        return State;
    }

    /**
     * @param State The State
     */
    public void setState(Double State) {
        this.State = State;
    }

    /**
     * @return The County
     */
    public Double getCounty() {
        return County;
    }

    /**
     * @param County The County
     */
    public void setCounty(Double County) {
        this.County = County;
    }

    /**
     * @return The City
     */
    public Double getCity() {
        return City;
    }

    /**
     * @param City The City
     */
    public void setCity(Double City) {
        this.City = City;
    }

    /**
     * @return The Street
     */
    public List<Double> getStreet() {
        return Street;
    }

    /**
     * @param Street The Street
     */
    public void setStreet(List<Double> Street) {
        this.Street = Street;
    }

    /**
     * @return The HouseNumber
     */
    public Double getHouseNumber() {
        return HouseNumber;
    }

    /**
     * @param HouseNumber The HouseNumber
     */
    public void setHouseNumber(Double HouseNumber) {
        this.HouseNumber = HouseNumber;
    }

    /**
     * @return The PostalCode
     */
    public Double getPostalCode() {
        return PostalCode;
    }

    /**
     * @param PostalCode The PostalCode
     */
    public void setPostalCode(Double PostalCode) {
        this.PostalCode = PostalCode;
    }

}
