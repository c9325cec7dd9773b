/*
 * Fetches fare figures from the version-2 API in two forms and posts the mapped result or a typed
 * error on the REST bus. The first form is a point-to-point estimate for a ride; the second is the
 * running fare of an ongoing booking. One lazily created instance owns the Retrofit client that
 * both queries share. Each method returns at once, and subscribers tell the outcomes apart by
 * event type: ListFareCalculationMapper's output or FareCalculationError for the first,
 * OngoingFareMapper's output or OngoingFareError for the second.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.ServiceFaresClient;
import co.ralbelix.driver.data.entities.mappers.FareCalculation.ListFareCalculationMapper;
import co.ralbelix.driver.data.entities.mappers.OngoingFareMapper;
import co.ralbelix.driver.data.entities.responses.Fare.ServiceOnGoingFaresResponse;
import co.ralbelix.driver.data.entities.responses.ServiceFaresResponse;
import co.ralbelix.driver.domain.models.errors.FareCalculationError;
import co.ralbelix.driver.domain.models.errors.OngoingFareError;
import co.ralbelix.driver.domain.repository.ServiceFaresDatasource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceFaresRepository implements ServiceFaresDatasource {
    private final ServiceFaresClient client;
    /**
     * Created on the first getInstance call and reused after that; the private constructor keeps
     * creation inside getInstance.
     */
    private static ServiceFaresRepository INSTANCE;

    public static ServiceFaresRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceFaresRepository();
        }

        return INSTANCE;
    }

    private ServiceFaresRepository() {
        client = RestClient.setApiVersion2().create(ServiceFaresClient.class);
    }

    @Override
    public void getFaresFromLatLngToLatLng(String rideId, double originLat, double originLng, double destLat, double
            destlng, HashMap<String, String> params) {
        // The coordinates go to the client as doubles, origin pair first and then destination,
        // with params handed straight to the client.
        client.getServiceFaresPoints(rideId, originLat, originLng, destLat, destlng, params, new Callback<ServiceFaresResponse>() {
            @Override
            public void success(ServiceFaresResponse response, Response response2) {
                // The whole response body goes to ListFareCalculationMapper; response2, the raw
                // HTTP response, is not used.
                BusProvider.getRestBusInstance().post(new ListFareCalculationMapper().transform(response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new FareCalculationError(), error));
            }
        });
    }

    @Override
    public void getOngoingFares(String bookingId, String toLat, String toLng) {
        // The destination coordinates are sent along with the booking id; an ongoing fare failure
        // posts OngoingFareError, distinct from the FareCalculationError of the point-to-point query.
        client.getServiceOngoingFare(bookingId, toLat, toLng, new Callback<ServiceOnGoingFaresResponse>() {
            @Override
            public void success(ServiceOnGoingFaresResponse response, Response response2) {
                BusProvider.getRestBusInstance().post(new OngoingFareMapper().transform(response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new OngoingFareError(), error));
            }
        });
    }
}
