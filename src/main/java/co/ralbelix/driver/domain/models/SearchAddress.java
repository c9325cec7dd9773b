/*
 * Wraps a list of TaxibeatLocation results. The list is stored and returned by reference and is
 * null until the setter runs.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAddress implements Serializable {

    private ArrayList<TaxibeatLocation> taxibeatLocationList;

    public ArrayList<TaxibeatLocation> getTaxibeatLocationList() {
        return taxibeatLocationList;
    }

    public void setTaxibeatLocationList(ArrayList<TaxibeatLocation> taxibeatLocationList) {
        this.taxibeatLocationList = taxibeatLocationList;
    }
}
