/*
 * Loads the push message history page by page and posts each page, or its error, on the REST event
 * bus. The single repository holds a swappable client: getInstance always resets it to the
 * standard API version 2 client, while setCustomClient points it at the base URL and Accept header
 * of a Link. The first page and later pages use separate mapper methods and separate error types,
 * so subscribers can tell them apart.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Link;
import co.ralbelix.driver.data.clients.PushMessageListClient;
import co.ralbelix.driver.data.entities.mappers.NotificationsMapper;
import co.ralbelix.driver.data.entities.responses.PushMessageListResponse;
import co.ralbelix.driver.domain.models.errors.PushMessagesFirstPageError;
import co.ralbelix.driver.domain.models.errors.PushMessagesNextPageError;
import co.ralbelix.driver.domain.repository.PushMessageDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushMessagesRepository implements PushMessageDataSource {

    private static PushMessagesRepository INSTANCE;
    /**
     * Not final, since setNormalClient and setCustomClient replace it; whichever ran last decides
     * where the next request goes.
     */
    private PushMessageListClient client;

    public static PushMessagesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushMessagesRepository();
        }
        // Runs on every call, not just the first, so any custom client set earlier is discarded
        // whenever getInstance is used again; to use a Link, chain after it, as in
        // getInstance().setCustomClient(link).getPushMessageHistory(url).
        INSTANCE.setNormalClient();
        return INSTANCE;
    }

    private PushMessagesRepository() {
    }

    /**
     * Returns this so the reset can be chained with a fetch.
     */
    public PushMessagesRepository setNormalClient() {
        client = RestClient.setApiVersion2().create(PushMessageListClient.class);
        return this;
    }

    public PushMessagesRepository setCustomClient(Link link) {
        client = RestClient.getCustom(link.getBase(), link.getAcceptHeader()).create(PushMessageListClient.class);
        return this;
    }

    @Override
    public void getPushMessageHistory() {

        client.getMessageList(new Callback<PushMessageListResponse>() {
            @Override
            public void success(PushMessageListResponse pushMessageListResponse, Response response) {
                BusProvider.getRestBusInstance().post(new NotificationsMapper().transformFirstPage(pushMessageListResponse));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new PushMessagesFirstPageError(), retrofitError));
            }
        });

    }

    @Override
    public void getPushMessageHistory(String nextUrl) {
        // nextUrl is passed to the client along with the callback; a success goes through
        // transformNextPage, and a failure becomes a PushMessagesNextPageError.
        client.getMessageList(nextUrl, new Callback<PushMessageListResponse>() {
            @Override
            public void success(PushMessageListResponse pushMessageListResponse, Response response) {
                BusProvider.getRestBusInstance().post(new NotificationsMapper().transformNextPage(pushMessageListResponse));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new PushMessagesNextPageError(), retrofitError));
            }
        });
    }
}
