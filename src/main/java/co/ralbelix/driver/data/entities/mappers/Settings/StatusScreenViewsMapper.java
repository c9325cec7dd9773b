/*
 * Maps the status-screen block to StatusScreenViews, copying description and headline; a missing
 * block gives null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.StatusScreen;
import co.ralbelix.driver.domain.models.OAuth.Settings.StatusScreenViews;

public class StatusScreenViewsMapper {

    public StatusScreenViewsMapper(){}

    public StatusScreenViews transform(StatusScreen entity) {
        if (entity == null) {
            return null;
        }

        StatusScreenViews statusScreenViews = new StatusScreenViews();
        // The enabled value passes through Boolean.valueOf to become a Boolean object before it is
        // stored.
        statusScreenViews.setEnabled(Boolean.valueOf(entity.getEnabled()));
        statusScreenViews.setDescription(entity.getDescription());
        statusScreenViews.setHeadline(entity.getHeadline());

        return statusScreenViews;
    }
}
