/*
 * Marks one push notification as read by passing its id to the notification data source, then
 * relays the result on the bus. The listener re-posts ReadPushNotificationSuccess or
 * ReadPushMessageError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.errors.ReadPushMessageError;
import co.ralbelix.common.domain.models.successes.ReadPushNotificationSuccess;
import co.ralbelix.common.domain.repository.NotificationDataSource;

import com.squareup.otto.Subscribe;

public class ReadPushMessageUseCase extends BaseUseCase {

    private String notificationId;
    private NotificationDataSource dataSource;

    public ReadPushMessageUseCase(String notificationId, NotificationDataSource dataSource){

        // The id is stored as given and sent unchanged when the use case executes.
        this.notificationId = notificationId;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){

            @Subscribe
            public void onReadPushNotificationResponse(ReadPushNotificationSuccess success){
                post(success);
                unregister();
            }

            @Subscribe
            public void onReadPushNotificationError(ReadPushMessageError e){
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registering before readPushNotification keeps an immediate reply from being missed.
        registerUseCaseSubscriber();

        dataSource.readPushNotification(notificationId);
    }
}
