package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Capitalized field names mirror the service's JSON keys; the annotations keep mapping correct
 * even if fields are renamed.
 */
public class Address {

    /**
     * Every String here is null when its key is absent, so callers building display text must
     * handle null parts.
     */
    @SerializedName("Label")
    private String Label;
    @SerializedName("Country")
    private String Country;
    @SerializedName("State")
    private String State;
    @SerializedName("County")
    private String County;
    @SerializedName("City")
    private String City;
    @SerializedName("Street")
    private String Street;
    @SerializedName("HouseNumber")
    private String HouseNumber;
    @SerializedName("PostalCode")
    private String PostalCode;
    /**
     * Defaults to an empty list, but an explicit JSON null overrides it.
     */
    @SerializedName("AdditionalData")
    private List<AdditionalDatum> AdditionalData = new ArrayList<AdditionalDatum>();

    /**
     * @return The Label
     */
    public String getLabel() {
        return Label;
    }

    /**
     * @param Label The Label
     */
    public void setLabel(String Label) {
        this.Label = Label;
    }

    /**
     * @return The Country
     */
    public String getCountry() {
        return Country;
    }

    /**
     * @param Country The Country
     */
    public void setCountry(String Country) {
        this.Country = Country;
    }

    /**
     * @return The State
     */
    public String getState() {
        return State;
    }

    /**
     * @param State The State
     */
    public void setState(String State) {
        this.State = State;
    }

    /**
     * @return The County
     */
    public String getCounty() {
        return County;
    }

    /**
     * @param County The County
     */
    public void setCounty(String County) {
        this.County = County;
    }

    /**
     * @return The City
     */
    public String getCity() {
        return City;
    }

    /**
     * @param City The City
     */
    public void setCity(String City) {
        this.City = City;
    }

    /**
     * @return The Street
     */
    public String getStreet() {
        return Street;
    }

    /**
     * @param Street The Street
     */
    public void setStreet(String Street) {
        this.Street = Street;
    }

    /**
     * @return The HouseNumber
     */
    public String getHouseNumber() {
        return HouseNumber;
    }

    /**
     * @param HouseNumber The HouseNumber
     */
    public void setHouseNumber(String HouseNumber) {
        this.HouseNumber = HouseNumber;
    }

    /**
     * @return The PostalCode
     */
    public String getPostalCode() {
        return PostalCode;
    }

    /**
     * @param PostalCode The PostalCode
     */
    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }

    /**
     * @return The AdditionalData
     */
    public List<AdditionalDatum> getAdditionalData() {
        return AdditionalData;
    }

    /**
     * @param AdditionalData The AdditionalData
     */
    public void setAdditionalData(List<AdditionalDatum> AdditionalData) {
        this.AdditionalData = AdditionalData;
    }

}
