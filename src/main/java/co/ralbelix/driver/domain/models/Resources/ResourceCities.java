/*
 * Wraps the city list; getCities returns the stored list itself, so changes made to it show here.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceCities implements Serializable {

    private ArrayList<City> cities;

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
