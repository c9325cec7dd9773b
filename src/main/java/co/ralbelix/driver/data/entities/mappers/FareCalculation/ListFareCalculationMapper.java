/*
 * Turns a whole fares response into ListServiceFares by running each fare through
 * FareCalculationMapper in response order.
 */
package co.ralbelix.driver.data.entities.mappers.FareCalculation;

import co.ralbelix.driver.data.entities.responses.Fare.ServiceFare;
import co.ralbelix.driver.data.entities.responses.ServiceFaresResponse;
import co.ralbelix.driver.domain.models.FareCalculation;
import co.ralbelix.driver.domain.models.ListServiceFares;

import java.util.ArrayList;

public class ListFareCalculationMapper {

    public ListServiceFares transform(ServiceFaresResponse source) {
        ArrayList<FareCalculation> listFareCalculation = new ArrayList<FareCalculation>();
        ListServiceFares listServiceFares = null;
        if (source != null) {
            listServiceFares = new ListServiceFares();
            // Each index is mapped in turn, and a null fare becomes a null element, so three fares
            // with one of them null give a list of size three that holds one null.
            for (int i = 0; i < source.getServiceFares().size(); i++) {
                listFareCalculation.add(new FareCalculationMapper().transform((ServiceFare) source.getServiceFares().get(i)));
            }
            listServiceFares.setListFareCalculations(listFareCalculation);
            return listServiceFares;
        }

        // This line is reached only when source is null, so the caller gets null, not an empty
        // wrapper.
        return listServiceFares;
    }
}
