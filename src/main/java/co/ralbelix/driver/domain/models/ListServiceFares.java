/*
 * Wraps a list of fare calculations. The setter stores the given list by reference and the getter
 * returns that same list, which stays null until it is set.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ListServiceFares implements Serializable {

    private ArrayList<FareCalculation> listFareCalculations;

    public ArrayList<FareCalculation> getListFareCalculations() {
        return listFareCalculations;
    }

    public void setListFareCalculations(ArrayList<FareCalculation> listFareCalculations) {
        this.listFareCalculations = listFareCalculations;
    }
}
