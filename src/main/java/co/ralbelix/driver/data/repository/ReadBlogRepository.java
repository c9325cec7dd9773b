/*
 * Sends a read-blog request to the version-2 API and reports the outcome as an event on the REST
 * bus rather than as a return value. A lazily created shared instance holds the one Retrofit
 * client. Callers invoke readBlog and then listen on the bus for the mapped success or a
 * ReadBlogError.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.ReadBlogClient;
import co.ralbelix.driver.domain.models.errors.ReadBlogError;
import co.ralbelix.driver.domain.models.successes.ReadBlogResponse;
import co.ralbelix.driver.domain.repository.ReadBlogDataSource;

import retrofit.Callback;
import retrofit.mime.TypedString;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReadBlogRepository implements ReadBlogDataSource {

    /**
     * Public, and filled on the first getInstance call; the private constructor leaves getInstance
     * as the only way to create one.
     */
    public static ReadBlogDataSource INSTANCE;
    private final ReadBlogClient readBlogCall;

    private ReadBlogRepository() {
        readBlogCall = RestClient.setApiVersion2().create(ReadBlogClient.class);
    }

    public static ReadBlogDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReadBlogRepository();
        }

        return INSTANCE;
    }

    @Override
    public void readBlog() {
        // The request body is an empty TypedString, and the result arrives through the callback,
        // so readBlog returns before the call completes.
        readBlogCall.readBlog(new TypedString(""), new Callback<ReadBlogResponse>() {
            @Override
            public void success(ReadBlogResponse blogResponse, Response response) {
                // The mapper receives a new ReadBlogResponse together with the raw HTTP Response,
                // not the parsed blogResponse.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new ReadBlogResponse(), response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new ReadBlogError(), error));
            }
        });
    }
}
