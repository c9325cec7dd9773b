/*
 * Maps in-app notification responses to domain notifications. The nested content and attributes
 * are flattened into one object, and the action list is converted through InAppActionMapper. The
 * list overload maps element by element, skips nulls, and returns null for a null list.
 */
package co.ralbelix.common.data.entities.mappers.InApp;

import co.ralbelix.common.data.entities.responses.InApp.InAppAttributes;
import co.ralbelix.common.data.entities.responses.InApp.InAppContent;
import co.ralbelix.common.domain.models.InApp.InAppNotification;

import java.util.ArrayList;
import java.util.List;

public class InAppNotificationMapper {

    public InAppNotification transform(co.ralbelix.common.data.entities.responses.InApp.InAppNotification response) {

        if (response == null) return null;

        InAppNotification notification = new InAppNotification();
        notification.setTemplateId(response.getIdTemplate());
        notification.setTargetView(response.getTargetView());
        // Content is read without a null check. The response class defaults it to an empty
        // InAppContent, but a null content set explicitly throws here.
        InAppContent content = response.getContent();
        notification.setTitle(content.getTitle());
        notification.setMessage(content.getMessage());
        // getAttributes() recreates an empty object when the field is null, so this read needs no
        // check.
        InAppAttributes attributes = response.getAttributes();
        notification.setBackgroundImageUrl(attributes.getBackground());
        notification.setBadgeImageUrl(attributes.getBadge());
        notification.setWebUrl(attributes.getWebUrl());
        // A null actions list on the response leaves the domain notification's actions null.
        notification.setActions(new InAppActionMapper().transform(response.getActions()));

        return notification;
    }

    public ArrayList<InAppNotification> transform(List<co.ralbelix.common.data.entities.responses.InApp.InAppNotification> responses) {

        if (responses == null) return null;

        ArrayList<InAppNotification> notifications = new ArrayList<>();
        InAppNotification notification;

        for (int i = 0; i < responses.size(); i++) {
            notification = transform(responses.get(i));

            if (notification != null) {
                notifications.add(notification);
            }
        }

        return notifications;
    }
}
