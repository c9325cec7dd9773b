/*
 * Mutable aggregate of resource groups: cities, services, languages, extra charges, driver
 * messages, banks and a vehicle color. Each field starts null and has a plain getter and setter
 * that store and return the same object. Callers therefore share the held objects and any changes
 * they make to them.
 */
package co.ralbelix.driver.domain.models.Resources;

public class Resources {

    private ResourceCities cities;
    private ResourceServices services;
    private ResourceLanguages languages;
    private ResourceExtraCharges extraCharges;
    /**
     * Unlike the other fields, this holds a single VehicleColor from the data layer's response
     * package rather than a wrapper. It is written with its full package name because this package
     * also has its own VehicleColor type, which ResourceVehicleColors uses.
     */
    private co.ralbelix.driver.data.entities.responses.Resource.VehicleColor vehicleColor;
    private ResourceMessagesDriver messagesDriver;
    private ResourceBanks banksResource;


    public ResourceCities getCities() {
        return cities;
    }

    public void setCities(ResourceCities cities) {
        this.cities = cities;
    }

    public co.ralbelix.driver.data.entities.responses.Resource.VehicleColor getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(co.ralbelix.driver.data.entities.responses.Resource.VehicleColor vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public ResourceServices getServices() {
        return services;
    }

    public void setServices(ResourceServices services) {
        this.services = services;
    }

    public ResourceLanguages getLanguages() {
        return languages;
    }

    public void setLanguages(ResourceLanguages languages) {
        this.languages = languages;
    }

    public ResourceExtraCharges getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(ResourceExtraCharges extraCharges) {
        this.extraCharges = extraCharges;
    }

    public ResourceMessagesDriver getMessagesDriver() {
        return messagesDriver;
    }

    public void setMessagesDriver(ResourceMessagesDriver messagesDriver) {
        this.messagesDriver = messagesDriver;
    }


    public ResourceBanks getBanksResource() {
        return banksResource;
    }

    public void setBanksResource(ResourceBanks bestBanks) {
        this.banksResource = bestBanks;
    }
}
