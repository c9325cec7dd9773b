/*
 * Maps the promotions block of the views response to PromotionSettings by copying its enabled
 * flag, and returns null when the block is absent.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.Promotions;
import co.ralbelix.driver.domain.models.OAuth.Settings.PromotionSettings;

public class PromotionSettingsMapper {

    public PromotionSettingsMapper(){}

    public PromotionSettings transform(Promotions entity) {
        if (entity == null) {
            return null;
        }

        PromotionSettings promotionSettings = new PromotionSettings();
        promotionSettings.setEnabled(entity.getEnabled());
        return promotionSettings;
    }
}
