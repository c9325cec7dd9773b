/*
 * Sends a background-activity log entry, given as a map of options, to the API version 2 endpoint
 * and publishes the result on the REST event bus. getInstance creates the single repository on
 * first use, and its private constructor builds the client once, so every log call shares it.
 * Success becomes a LogDriverBackgroundSuccess and failure a LogDriverBackgroundError before
 * posting.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.LogDriverBackgroundClient;
import co.ralbelix.driver.data.entities.responses.LogDriverBackgroundResponse;
import co.ralbelix.driver.domain.models.errors.LogDriverBackgroundError;
import co.ralbelix.driver.domain.models.successes.LogDriverBackgroundSuccess;
import co.ralbelix.driver.domain.repository.LogDriverBackgroundDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogDriverBackgroundRepository implements LogDriverBackgroundDataSource{
    private static LogDriverBackgroundRepository INSTANCE;

    private final LogDriverBackgroundClient client;

    private LogDriverBackgroundRepository() {
        this.client = RestClient.setApiVersion2().create(LogDriverBackgroundClient.class);
    }


    public static LogDriverBackgroundRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogDriverBackgroundRepository();
        }
        return INSTANCE;
    }

    @Override
    public void logBackgroundDriverActivity(Map<String, String> options) {

        // The call is asynchronous: logBackgroundDriverActivity returns at once, and the outcome
        // arrives later as a bus event.
        this.client.logDriverBackground(
                options,
                new Callback<LogDriverBackgroundResponse>() {
                    @Override
                    public void success(LogDriverBackgroundResponse logDriverResponse, Response response) {
                        // The parsed LogDriverBackgroundResponse is ignored; SuccessMapper fills
                        // the success model from the raw HTTP response instead.
                        BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new LogDriverBackgroundSuccess(), response));
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new LogDriverBackgroundError(), retrofitError));

                    }
                }
        );
    }
}
