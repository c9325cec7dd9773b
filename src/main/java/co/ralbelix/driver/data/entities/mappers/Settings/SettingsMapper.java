/*
 * Builds the domain Settings from the top-level settings response. Nested blocks go through their
 * own mappers, such as endpoints, currency, billing, geocoding, screen views, VoIP, privacy, queue
 * and fare screen. Scalar values are copied directly after null checks on their parent blocks.
 * These include GPS accuracy, the Android version, registration flags, the support phone and the
 * call-message flag.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.mappers.FareScreenSettingsMapper;
import co.ralbelix.driver.data.entities.mappers.PrivacySettingsMapper;
import co.ralbelix.driver.data.entities.mappers.beatQueue.BeatQueueMapper;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.OAuth.Settings.Settings;

public class SettingsMapper {

    public SettingsMapper(){}

    public Settings transform(co.ralbelix.driver.data.entities.responses.Settings entity) {
        if (entity == null) {
            return null;
        }

        Settings settings = new Settings();
        settings.setEndpoints((new EndpointsMapper()).transform(entity.getEndpoints()));
        settings.setCurrency((new CurrencyMapper()).transform(entity.getCurrency()));
        settings.setBilling((new BillingMapper()).transform(entity.getBilling()));
        // The addresses block is dereferenced without a check, so the response must carry it;
        // GeocodingServiceMapper then accepts a missing geocoding entry.
        settings.setAddressGeocodingService((new GeocodingServiceMapper()).transform(entity.getAddresses().getGeocoding()));
        settings.setScreenSettings((new ScreenSettingsMapper()).transform(entity.getViews()));
        settings.setCommunicationWay(CommunicationWay.fromString(entity.getCommunicationWay()));
        // The VoIP mapper returns a settings object rather than null when the block is missing.
        settings.setSinchSettings((new SinchSettingsMapper()).transform(entity.getVoipSettings()));
        settings.setPrivacySettings(new PrivacySettingsMapper().transform(entity.getPrivacySettings()));

        if (entity.getDevice() != null
                && entity.getDevice().getGps() != null) {
            settings.setAccuracyLimit(entity.getDevice().getGps().getAccuracy());
        }

        if (entity.getVersion() != null) {
            settings.setAndroidVersion(entity.getVersion().getAndroid());
        }

        if (entity.getRegistrations() != null) {
            settings.setFleetBuilding(entity.getRegistrations().getFleetBuilding());
        }
        if (entity.getRegistrations() != null) {
            settings.setRegistration_blocked(entity.getRegistrations().getBlocked());
        }
        if (entity.getSupport()!=null)
        settings.setTelephoneContact(entity.getSupport().getPhone());
        // The wrapper block and its enabled flag must both be non-null before the flag is applied,
        // so a missing value leaves the Settings default in place.
        if (entity.getSendCallDriverMessageWhenNoMicPermission()!=null)
        {
            if(entity.getSendCallDriverMessageWhenNoMicPermission().getEnabled() != null)
             settings.sendCallMeMessageWhenNoMicPermission(entity.getSendCallDriverMessageWhenNoMicPermission().getEnabled());
        }
        settings.setQueueSettings(new BeatQueueMapper().transform(entity.getQueueSettings()));

        settings.setAutoBlockAfterSOATUpdateEnabled(entity.isAutoBlockAfterSOATUpdateEnabled());

        // Views and its upload-avatar block are dereferenced directly here, so the response must
        // include both.
        settings.setCanUploadAvatarFromGallery(entity.getViews().getUploadAvatar().getGalleryEnabled());

        settings.setFareScreenSettings(new FareScreenSettingsMapper().transform(entity.getViews().getFareScreen()));

        return settings;
    }

}
