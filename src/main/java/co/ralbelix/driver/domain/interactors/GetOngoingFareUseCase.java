/*
 * Asks for the running fare of a booking at the driver's current position and relays the answer on
 * the bus. onExecute registers a listener that re-posts OnGoingFare or OngoingFareError and then
 * calls unregister. Only after that does it call getOngoingFares.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.domain.models.OnGoingFare;
import co.ralbelix.driver.domain.models.errors.OngoingFareError;
import co.ralbelix.driver.domain.repository.ServiceFaresDatasource;

import com.squareup.otto.Subscribe;

public class GetOngoingFareUseCase extends BaseUseCase {

    private String idBooking;
    private LatLng position;
    private ServiceFaresDatasource datasource;

    public GetOngoingFareUseCase(String idBooking, LatLng position, ServiceFaresDatasource datasource) {
        this.idBooking = idBooking;
        this.position = position;
        this.datasource = datasource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onGetOngoingFareResponse(OnGoingFare response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onGetOngoingFareError(OngoingFareError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();

        // The position is sent as its latitude and longitude strings. A null position throws a
        // NullPointerException here, after the listener is already registered.
        datasource.getOngoingFares(idBooking, position.getLatString(), position.getLonString());
    }
}
