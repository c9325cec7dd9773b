/*
 * Turns a paged push message list response into first-page or next-page notification models. Both
 * page methods share one flow: map each PushItem through transform, drop nulls, then convert the
 * meta links with LinkMapper so the caller can fetch further pages.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.entities.mappers.LinkMapper;
import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.driver.data.entities.responses.PushItem;
import co.ralbelix.driver.data.entities.responses.PushMessageListResponse;
import co.ralbelix.driver.domain.models.PushMessagesFirstPageResponse;
import co.ralbelix.driver.domain.models.PushMessagesNextPageResponse;

import java.util.ArrayList;

public class NotificationsMapper {

    public PushMessagesFirstPageResponse transformFirstPage(PushMessageListResponse pushMessageListResponse){
        PushMessagesFirstPageResponse pushMessagesFirstPageResponse = null;
        // A null response or missing items gives null rather than an empty page.
        if (pushMessageListResponse != null && pushMessageListResponse.getItems() != null){
            pushMessagesFirstPageResponse = new PushMessagesFirstPageResponse();

            ArrayList<NotificationItem> notificationItems = new ArrayList<>();
            pushMessagesFirstPageResponse.setNotifications(notificationItems);

            for(int i = 0; i < pushMessageListResponse.getItems().size(); i++){
                NotificationItem notificationItem = transform(pushMessageListResponse.getItems().get(i));
                // Null items are skipped, so a page can hold fewer notifications than the response
                // had items.
                if (notificationItem != null){
                    notificationItems.add(notificationItem);
                }
            }
            // Meta is not null-checked, so a response with items must also carry meta, or this
            // throws.
            pushMessagesFirstPageResponse.setLinks(new LinkMapper().transform(pushMessageListResponse.getMeta().getLinks()));
        }
        return pushMessagesFirstPageResponse;
    }

    /**
     * Same steps as transformFirstPage, producing the next-page type.
     */
    public PushMessagesNextPageResponse transformNextPage(PushMessageListResponse pushMessageListResponse){
        PushMessagesNextPageResponse pushMessagesNextPageResponse = null;
        if (pushMessageListResponse != null && pushMessageListResponse.getItems() != null){
            pushMessagesNextPageResponse = new PushMessagesNextPageResponse();

            ArrayList<NotificationItem> notificationItems = new ArrayList<>();
            pushMessagesNextPageResponse.setNotifications(notificationItems);

            for(int i = 0; i < pushMessageListResponse.getItems().size(); i++){
                NotificationItem notificationItem = transform(pushMessageListResponse.getItems().get(i));
                if (notificationItem != null){
                    notificationItems.add(notificationItem);
                }
            }
            pushMessagesNextPageResponse.setLinks(new LinkMapper().transform(pushMessageListResponse.getMeta().getLinks()));
        }
        return pushMessagesNextPageResponse;
    }

    public NotificationItem transform(PushItem pushItem){
        if (pushItem == null){
            return null;
        }
        NotificationItem notificationItem = new NotificationItem();
        notificationItem.setId(pushItem.getId());
        notificationItem.setTitle(pushItem.getTitle());
        notificationItem.setMessage(pushItem.getMessage());
        // The read flag and timestamp come straight from the push item's isRead and ts values.
        notificationItem.setRead(pushItem.getIsRead());
        notificationItem.setTime(pushItem.getTs());

        return notificationItem;
    }
}
