/*
 * Converts one fare quote from the service response into a FareCalculation model, flattening the
 * nested route total and navigation ETA into flat fields and passing the route to the shared
 * ReceiptMapper to build the receipt.
 */
package co.ralbelix.driver.data.entities.mappers.FareCalculation;

import co.ralbelix.common.data.entities.mappers.State.ReceiptMapper;
import co.ralbelix.driver.data.entities.responses.Fare.ServiceFare;
import co.ralbelix.driver.domain.models.FareCalculation;

public class FareCalculationMapper {

    public FareCalculation transform(ServiceFare source) {
        // A null quote maps to null rather than to an empty model, so the list mapper can end up
        // holding null entries.
        if (source != null) {
            FareCalculation fareCalculation = new FareCalculation();

            fareCalculation.setSearch_token(source.getSearchToken());
            fareCalculation.setIdProduct(source.getIdProduct());
            fareCalculation.setAmount(source.getDetails().getRoute().getTotal().getAmount());
            fareCalculation.setAmountFormated(source.getDetails().getRoute().getTotal().getFormatted());
            fareCalculation.setEta(source.getDetails().getNav().getEta());
            fareCalculation.setReceipt(new ReceiptMapper().transform(source.getDetails().getRoute()));

            return fareCalculation;
        }

        return null;
    }
}
