/*
 * Holds one page of notifications plus its links. hasLinks and getNextPageLink both tolerate a
 * null links list, so paging can be checked before the links are set.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.Link;
import co.ralbelix.common.domain.models.NotificationItem;

import java.util.ArrayList;

/**
 * One page of push messages and the paging links that came with it.
 */
public class PushMessagesResponse {

    private static final String NEXT_PAGE_LINK_NAME = "next";

    private ArrayList<NotificationItem> notifications;
    private ArrayList<Link> links;

    public ArrayList<NotificationItem> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<NotificationItem> notifications) {
        this.notifications = notifications;
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    public boolean hasLinks() {
        // Null and an empty list both count as having no links.
        return links != null && !links.isEmpty();
    }

    /**
     * The link named "next", or null on the last page.
     */
    public Link getNextPageLink() {
        // A null list returns null at once. The name match is exact and case-sensitive, and the
        // first match wins; a link with a null name is skipped.
        if (links != null)
            for (Link link : links)
                if (NEXT_PAGE_LINK_NAME.equals(link.getName()))
                    return link;
        return null;
    }
}
