/*
 * Declares one parameterless asynchronous GET of notification badges, whose result arrives only
 * through the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Notifications.DriverNotificationBadgesResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface BadgesClient {
    @GET("/driver/notifications/badges")
    void getBadges(Callback<DriverNotificationBadgesResponse> callback);
}
