/*
 * Collects in one reply the lookup lists a driver client works from: cities, banks, carriers,
 * vehicle colors, models and services, driver languages, driver messages, zone districts and ride
 * extra charges, plus a nested heatmap zone update. It extends DriverResponse, so whatever that
 * base carries is read beside them. Gson maps fields with no @SerializedName by their Java names,
 * such as cities, banks, carriers and zones.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.entities.responses.account.Bank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResourcesResponse extends DriverResponse {
    /**
     * Unlike every list field below it has no initializer, so it stays null when heatmap_zones is
     * missing and callers must check before reading it.
     */
    @SerializedName("heatmap_zones")
    private HeatmapZonesResponse heatmapZonesResponse;
    /**
     * List fields start empty, so a missing key leaves an empty list, while an explicit JSON null
     * replaces it with null.
     */
    private List<City> cities = new ArrayList<>();
    private List<Bank> banks = new ArrayList<>();
    private List<Carrier> carriers = new ArrayList<>();
    @SerializedName("vehicle_colors")
    private List<VehicleColor> vehicleColors = new ArrayList<>();
    @SerializedName("driver_languages")
    private List<Language> driverLanguages = new ArrayList<>();
    @SerializedName("vehicle_services")
    private List<String> vehicleServices = new ArrayList<>();
    @SerializedName("vehicle_models")
    private List<VehicleModel> vehicleModels = new ArrayList<>();
    /**
     * Read from the JSON key "list", so a reply that names the messages any other way leaves this
     * list empty.
     */
    @SerializedName("list")
    private List<MessageDriver> driverMessages = new ArrayList<>();
    /**
     * Holds ZoneDistrict entries under the key "zones", which are separate from the Zone lists
     * inside heatmapZonesResponse.
     */
    private List<ZoneDistrict> zones = new ArrayList<>();
    @SerializedName("ride_extra_charges")
    private List<RideExtraCharge> rideExtraCharges = new ArrayList<>();


    public List<City> getCities() {
        return cities;
    }

    /**
     * Each setter stores the caller's list itself, so later changes to that list show through the
     * getter.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public void setBanks(List<Bank> banks) {
        this.banks = banks;
    }

    public List<Carrier> getCarriers() {
        return carriers;
    }

    public void setCarriers(List<Carrier> carriers) {
        this.carriers = carriers;
    }

    public List<VehicleColor> getVehicleColors() {
        return vehicleColors;
    }

    public void setVehicleColors(List<VehicleColor> vehicleColors) {
        this.vehicleColors = vehicleColors;
    }

    public List<Language> getDriverLanguages() {
        return driverLanguages;
    }

    public void setDriverLanguages(List<Language> driverLanguages) {
        this.driverLanguages = driverLanguages;
    }

    public List<String> getVehicleServices() {
        return vehicleServices;
    }

    public void setVehicleServices(List<String> vehicleServices) {
        this.vehicleServices = vehicleServices;
    }

    public List<VehicleModel> getVehicleModels() {
        return vehicleModels;
    }

    public void setVehicleModels(List<VehicleModel> vehicleModels) {
        this.vehicleModels = vehicleModels;
    }

    public List<MessageDriver> getDriverMessages() {
        return driverMessages;
    }

    public void setDriverMessages(List<MessageDriver> driverMessages) {
        this.driverMessages = driverMessages;
    }

    public List<ZoneDistrict> getZones() {
        return zones;
    }

    public void setZones(List<ZoneDistrict> zones) {
        this.zones = zones;
    }

    public List<RideExtraCharge> getRideExtraCharges() {
        return rideExtraCharges;
    }

    public void setRideExtraCharges(List<RideExtraCharge> rideExtraCharges) {
        this.rideExtraCharges = rideExtraCharges;
    }

    public HeatmapZonesResponse getHeatmapZonesResponse() {
        return heatmapZonesResponse;
    }

    public void setHeatmapZonesResponse(HeatmapZonesResponse heatmapZonesResponse) {
        this.heatmapZonesResponse = heatmapZonesResponse;
    }
}
