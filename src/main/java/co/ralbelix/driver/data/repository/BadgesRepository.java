/*
 * Fetches notification badge data from the API version 2 endpoint and posts the result on the REST
 * event bus. The constructor is private, so getInstance is the only way to obtain the repository;
 * it creates it on first use and reuses it after. On success BadgesMapper converts the response,
 * and on failure ErrorMapper fills a GetBadgesError.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.BadgesClient;
import co.ralbelix.driver.data.entities.mappers.badges.BadgesMapper;
import co.ralbelix.driver.data.entities.responses.Notifications.DriverNotificationBadgesResponse;
import co.ralbelix.driver.domain.models.errors.GetBadgesError;
import co.ralbelix.driver.domain.repository.BadgesDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BadgesRepository implements BadgesDataSource {
    private static BadgesRepository INSTANCE;
    private final BadgesClient client;

    public static BadgesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BadgesRepository();
        }
        return INSTANCE;
    }

    private BadgesRepository() {
        client = RestClient.setApiVersion2().create(BadgesClient.class);
    }

    @Override
    public void getBadges() {
        // The request takes no arguments, and the result arrives later through the callback, so
        // getBadges returns before any event is posted.
        client.getBadges(new Callback<DriverNotificationBadgesResponse>() {
            @Override
            public void success(DriverNotificationBadgesResponse driverNotificationBadgesResponse, Response response) {
                BusProvider.getRestBusInstance().post(new BadgesMapper().transform(driverNotificationBadgesResponse));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new GetBadgesError(), retrofitError));
            }
        });
    }
}
