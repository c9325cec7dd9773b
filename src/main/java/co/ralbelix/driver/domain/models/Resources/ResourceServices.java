/*
 * Serializable holder for a list of DriverService entries. The list is null until set, and
 * getServices returns the stored list itself.
 */
package co.ralbelix.driver.domain.models.Resources;

import co.ralbelix.driver.domain.models.Account.DriverService;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceServices implements Serializable {

    private ArrayList<DriverService> services;

    public ArrayList<DriverService> getServices() {
        return services;
    }

    public void setServices(ArrayList<DriverService> services) {
        this.services = services;
    }
}
