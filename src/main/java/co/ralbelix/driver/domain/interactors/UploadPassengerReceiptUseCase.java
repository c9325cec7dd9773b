/*
 * Uploads a passenger receipt file for a booking, along with the driver's position, and relays the
 * result. onExecute registers the subscriber, then calls uploadPassengerReceipt. An
 * UploadPassengerReceipt or UploadPassengerReceiptError event is re-posted with post, and the
 * subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.domain.models.UploadPassengerReceipt;
import co.ralbelix.driver.domain.models.errors.UploadPassengerReceiptError;
import co.ralbelix.driver.domain.repository.UploadReceiptDataSource;

import com.squareup.otto.Subscribe;

import retrofit.mime.TypedFile;

public class UploadPassengerReceiptUseCase extends BaseUseCase {

    private String idBooking;
    /**
     * A Retrofit TypedFile, which carries the file together with its MIME type for the upload.
     */
    private TypedFile file;
    private LatLng position;
    private UploadReceiptDataSource datasource;


    public UploadPassengerReceiptUseCase(String idBooking, TypedFile file, LatLng position, UploadReceiptDataSource datasource) {
        this.idBooking = idBooking;
        this.file = file;
        this.position = position;
        this.datasource = datasource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUploadReceiptResponse(UploadPassengerReceipt receipt) {
                post(receipt);
                unregister();
            }

            @Subscribe
            public void onUploadReceiptError(UploadPassengerReceiptError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        // position must not be null, because its latitude and longitude are read here as strings
        // via getLatString and getLonString.
        datasource.uploadPassengerReceipt(idBooking, file, position.getLatString(), position.getLonString());
    }
}
