/*
 * Submits a contact request, built from a map of options, to the API version 2.1 endpoint and
 * reports the result on the REST event bus. getInstance creates the single repository on first use
 * behind a private constructor. The callback maps the outcome into a DriverContact success or a
 * DriverContactError, so subscribers listen for those types rather than for the server's response
 * type.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.ContactClient;
import co.ralbelix.driver.data.entities.responses.Contact.DriverContactResponse;
import co.ralbelix.driver.domain.models.errors.DriverContactError;
import co.ralbelix.driver.domain.models.successes.DriverContact;
import co.ralbelix.driver.domain.repository.ContactDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactRepository implements ContactDataSource {

    public static ContactDataSource INSTANCE;
    private final ContactClient contactApiCall;

    private ContactRepository() {
        contactApiCall = RestClient.setApiVersion2_1().create(ContactClient.class);
    }

    public static ContactDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactRepository();
        }
        return INSTANCE;
    }

    @Override
    public void contactTaxibeat(Map<String, String> options) {
        // The parsed DriverContactResponse is not used; only the raw HTTP response reaches
        // SuccessMapper, so any data in the body is dropped.
        contactApiCall.contactTaxibeat(options, new Callback<DriverContactResponse>() {
            @Override
            public void success(DriverContactResponse driverContactResponse, Response response) {
                BusProvider.getRestBusInstance().post(
                        new SuccessMapper().transform(new DriverContact(), response));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(
                        new ErrorMapper().transform(new DriverContactError(), retrofitError));
            }
        });
    }
}
