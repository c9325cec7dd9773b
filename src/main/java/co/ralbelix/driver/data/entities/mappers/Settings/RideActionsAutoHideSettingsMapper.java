/*
 * Converts the notify-ride-end response block into auto-hide settings for ride actions; null in
 * gives null out.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.NotifyRideEnd;
import co.ralbelix.driver.domain.models.OAuth.Settings.RideActionsAutoHideSettings;

public class RideActionsAutoHideSettingsMapper {

    public RideActionsAutoHideSettingsMapper(){}

    public RideActionsAutoHideSettings transform(NotifyRideEnd entity) {
        if (entity == null) {
            return null;
        }

        RideActionsAutoHideSettings autoHideSettings = new RideActionsAutoHideSettings();
        // The ride-end flag controls hiding of en-route actions and the notify flag controls
        // hiding of towards actions, while distance and ETA become the minimum thresholds.
        autoHideSettings.setAutoHideEnrouteActions(entity.isRideEndEnabled());
        autoHideSettings.setAutoHideTowardsActions(entity.isNotifyEnabled());
        autoHideSettings.setMinimumDistance(entity.getDistance());
        autoHideSettings.setMinimumEta(entity.getEta());
        return autoHideSettings;
    }
}
