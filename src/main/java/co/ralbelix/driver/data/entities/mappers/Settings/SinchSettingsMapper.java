/*
 * Converts the VoIP settings block into the common SinchSettings model. The outer overload unwraps
 * the block and hands its nested entry to the inner overload, and neither overload returns null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.common.domain.models.SinchSettings;
import co.ralbelix.driver.data.entities.responses.VoipSettings;

public class SinchSettingsMapper {

    public SinchSettingsMapper(){}

    public SinchSettings transform(VoipSettings voipSettings) {
        SinchSettings sinchSettings = new SinchSettings();
        // This explicitly disabled object is returned only when voipSettings is null; otherwise it
        // is replaced by the inner overload's result.
        sinchSettings.setEnabled(false);

        if(voipSettings != null){
            sinchSettings = transform(voipSettings.getSinchSettings());
        }
        return sinchSettings;
    }

    public SinchSettings transform(co.ralbelix.driver.data.entities.responses.SinchSettings entity) {
        SinchSettings sinchSettings = new SinchSettings();
        if (entity == null) {
            return sinchSettings;
        }

        sinchSettings.setEnvironment(entity.getEnvironment());
        sinchSettings.setKey(entity.getKey());
        sinchSettings.setEnabled(entity.getEnabled());
        sinchSettings.setSecret(entity.getSecret());

        return sinchSettings;
    }
}
