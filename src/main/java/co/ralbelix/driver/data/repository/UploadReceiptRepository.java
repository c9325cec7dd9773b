/*
 * Uploads a passenger receipt image for a driver and a service to the version-2 API and posts the
 * outcome on the REST bus. One lazily created instance holds the client. uploadPassengerReceipt
 * returns at once, and the callback posts either a success event or an
 * UploadPassengerReceiptError.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.UploadReceiptClient;
import co.ralbelix.driver.data.entities.responses.UploadReceiptResponse;
import co.ralbelix.driver.domain.models.UploadPassengerReceipt;
import co.ralbelix.driver.domain.models.errors.UploadPassengerReceiptError;
import co.ralbelix.driver.domain.repository.UploadReceiptDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class UploadReceiptRepository implements UploadReceiptDataSource {

    private final UploadReceiptClient client;
    private static UploadReceiptRepository INSTANCE;


    /**
     * The instance is built on the first call and the same one is returned on every later call.
     */
    public static UploadReceiptRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UploadReceiptRepository();
        }

        return INSTANCE;
    }

    private UploadReceiptRepository() {
        client = RestClient.setApiVersion2().create(UploadReceiptClient.class);
    }

    @Override
    public void uploadPassengerReceipt(String driverId, TypedFile imageFile, String token, String serviceId) {
        // The image travels as a TypedFile, Retrofit's file body, with the driver id, token and
        // service id alongside it.
        client.uploadReceipt(driverId, imageFile, token, serviceId, new Callback<UploadReceiptResponse>() {
            @Override
            public void success(UploadReceiptResponse uploadPassengerReceiptResponse, Response response) {
                // The event is built from a new UploadPassengerReceipt and the raw HTTP Response;
                // the parsed UploadReceiptResponse is not passed to the mapper.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new UploadPassengerReceipt(), response));

            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors and HTTP errors alike are mapped onto an
                // UploadPassengerReceiptError.
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UploadPassengerReceiptError(), error));

            }
        });
    }
}
