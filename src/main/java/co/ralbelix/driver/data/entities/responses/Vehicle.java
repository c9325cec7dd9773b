/*
 * Describes one vehicle: its id, plate number, and verified and selected flags, plus nested
 * product, model, colour and properties objects. Every field starts non-null, as an empty string,
 * a fresh object or false. Chains such as getProperties().getWifi() therefore need no null checks
 * unless a setter or the JSON stores null. Because the class is Serializable, Java serialization
 * writes every nested object too. A non-serializable nested value makes writing throw
 * NotSerializableException.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vehicle implements Serializable {
    /**
     * Empty string, not null, when id_vehicle is absent or before it is set; test with isEmpty
     * rather than a null check.
     */
    @SerializedName("id_vehicle")
    private String idVehicle = "";
    private ProductType product = new ProductType();
    private CarModel model = new CarModel();
    private CarColor color = new CarColor();
    private VehicleProperties properties = new VehicleProperties();
    @SerializedName("plates_no")
    private String platesNo = "";
    /**
     * Primitive flags default to false when their keys are missing, so an absent is_verified reads
     * as unverified.
     */
    @SerializedName("is_verified")
     private boolean isVerified = false;
    @SerializedName("is_selected")
    private boolean isSelected = false;

    public String getIdVehicle() {
        return idVehicle;
    }

    public void setIdVehicle(String idVehicle) {
        this.idVehicle = idVehicle;
    }

    public ProductType getProduct() {
        return product;
    }

    public void setProduct(ProductType product) {
        this.product = product;
    }

    public CarModel getModel() {
        return model;
    }

    public void setModel(CarModel model) {
        this.model = model;
    }

    public CarColor getColor() {
        return color;
    }

    public void setColor(CarColor color) {
        this.color = color;
    }

    public String getPlatesNo() {
        return platesNo;
    }

    public void setPlatesNo(String platesNo) {
        this.platesNo = platesNo;
    }

    public VehicleProperties getProperties() {
        return properties;
    }

    public void setProperties(VehicleProperties properties) {
        this.properties = properties;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setters are setIsSelected and setIsVerified, while the getters are isSelected and
     * isVerified; each pair reads and writes the same field.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
