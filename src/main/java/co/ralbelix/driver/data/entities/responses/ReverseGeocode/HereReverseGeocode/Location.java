/*
 * Holds one place match inside a Result: id and type strings, a single DisplayPosition, a list of
 * NavigationPosition, a MapView corner pair, an Address and a MapReference. Gson fills each field
 * from the capitalized JSON key of the same name.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Location {

    @SerializedName("LocationId")
    private String LocationId;
    @SerializedName("LocationType")
    private String LocationType;
    /**
     * Each field shares its name with its type, and Java tells them apart by context:
     * DisplayPosition in a declaration is the class, while in an expression it is this field.
     */
    @SerializedName("DisplayPosition")
    private DisplayPosition DisplayPosition;
    /**
     * The only field with a default; a reply lacking NavigationPosition gives an empty list, while
     * every object field here stays null.
     */
    @SerializedName("NavigationPosition")
    private List<NavigationPosition> NavigationPosition = new ArrayList<NavigationPosition>();
    @SerializedName("MapView")
    private MapView MapView;
    @SerializedName("Address")
    private Address Address;
    @SerializedName("MapReference")
    private MapReference MapReference;

    /**
     * @return The LocationId
     */
    public String getLocationId() {
        return LocationId;
    }

    /**
     * @param LocationId The LocationId
     */
    public void setLocationId(String LocationId) {
        this.LocationId = LocationId;
    }

    /**
     * @return The LocationType
     */
    public String getLocationType() {
        return LocationType;
    }

    /**
     * @param LocationType The LocationType
     */
    public void setLocationType(String LocationType) {
        this.LocationType = LocationType;
    }

    /**
     * @return The DisplayPosition
     */
    public DisplayPosition getDisplayPosition() {
        // Returns the held object itself, so changes made through it alter this Location.
        return DisplayPosition;
    }

    /**
     * @param DisplayPosition The DisplayPosition
     */
    public void setDisplayPosition(DisplayPosition DisplayPosition) {
        this.DisplayPosition = DisplayPosition;
    }

    /**
     * @return The NavigationPosition
     */
    public List<NavigationPosition> getNavigationPosition() {
        return NavigationPosition;
    }

    /**
     * @param NavigationPosition The NavigationPosition
     */
    public void setNavigationPosition(List<NavigationPosition> NavigationPosition) {
        // Stores the list reference as given, so passing null makes getNavigationPosition return
        // null.
        this.NavigationPosition = NavigationPosition;
    }

    /**
     * @return The MapView
     */
    public MapView getMapView() {
        return MapView;
    }

    /**
     * @param MapView The MapView
     */
    public void setMapView(MapView MapView) {
        this.MapView = MapView;
    }

    /**
     * @return The Address
     */
    public Address getAddress() {
        return Address;
    }

    /**
     * @param Address The Address
     */
    public void setAddress(Address Address) {
        this.Address = Address;
    }

    /**
     * @return The MapReference
     */
    public MapReference getMapReference() {
        return MapReference;
    }

    /**
     * @param MapReference The MapReference
     */
    public void setMapReference(MapReference MapReference) {
        this.MapReference = MapReference;
    }

}
