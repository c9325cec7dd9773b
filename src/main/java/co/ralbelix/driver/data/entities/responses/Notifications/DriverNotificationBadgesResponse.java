/*
 * The list starts empty, so a missing badges key gives an empty list, while an explicit null gives
 * null.
 */
package co.ralbelix.driver.data.entities.responses.Notifications;

import java.util.ArrayList;
import java.util.List;

public class DriverNotificationBadgesResponse {

    private List<Badge> badges = new ArrayList<>();

    public List<Badge> getBadges() {
        return badges;
    }
}
