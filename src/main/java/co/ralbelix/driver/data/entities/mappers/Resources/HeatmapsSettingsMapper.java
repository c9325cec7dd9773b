/*
 * Derives heatmap settings from a zones response: the switch is turned on when the response
 * carries a zones list, even an empty one, and the last version code is copied through.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.common.domain.models.HeatmapsSettings;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;

public class HeatmapsSettingsMapper {

    public HeatmapsSettingsMapper(){}

    public HeatmapsSettings transform(HeatmapZonesResponse response) {
        if (response == null) return null;
        HeatmapsSettings settings = new HeatmapsSettings();
        if(response.getZones() != null){
            settings.setHeatmapsSwitchOn(true);
        }
        settings.setLastVersionCode(response.getLastVersion());
        return settings;
    }

}
