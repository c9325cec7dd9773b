/*
 * Builds PriceSettings from the price-for-booking response block; a null block gives null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.PriceForBooking;
import co.ralbelix.driver.domain.models.OAuth.Settings.PriceSettings;

public class PriceSettingsMapper {

    public PriceSettingsMapper(){}

    public PriceSettings transform(PriceForBooking entity) {
        if (entity == null) return null;
        PriceSettings priceSettings = new PriceSettings();
        // The enabled flag is copied only when present; otherwise the mode flag keeps its default.
        if(entity.getEnabled() != null){
            priceSettings.setModeEnabled(entity.getEnabled());
        }
        return priceSettings;
    }
}
