/*
 * Converts an Android location fix into the domain location and never returns null. Position,
 * speed, altitude and accuracy are copied. The mock flag comes from the fix itself on API 23 and
 * later, or from the system mock-location setting on earlier versions.
 */
package co.ralbelix.common.data.entities.mappers;

import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.components.Taxibeat;

public class LocationMapper {

    @NonNull
    public Location transform(android.location.Location systemLocation) {

        Location domainLocation = new Location();

        if (systemLocation != null) {
            domainLocation.setPosition(new LatLng(systemLocation.getLatitude(), systemLocation.getLongitude()));
            domainLocation.setSpeed(systemLocation.getSpeed()); //TODO get the speed conversion (from m/s)
            // Bearing is rounded and accuracy truncated, so 89.6 degrees becomes 90 and 7.9 metres
            // becomes 7.
            domainLocation.setBearing(Math.round(systemLocation.getBearing()));
            domainLocation.setHorizontalAccuracy((int) systemLocation.getAccuracy());
            domainLocation.setAltitude((float) systemLocation.getAltitude());

            // Starts as not mocked, so only a positive check below sets it.
            domainLocation.setIsMock(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (systemLocation.isFromMockProvider()) {
                    domainLocation.setIsMock(true);
                }
            }
            else {
                String mockLocation = Settings.Secure.getString(Taxibeat.getInstance().getContentResolver(), "mock_location");

                // getString can return null when the setting is absent.
                if ("1".equals(mockLocation)) {
                    domainLocation.setIsMock(true);
                }
            }
        }
        else {
            // A null fix yields a zeroed position, speed, bearing and accuracy; altitude and the
            // mock flag keep their defaults.
            domainLocation.setPosition(new LatLng());
            domainLocation.setSpeed(0f);
            domainLocation.setBearing(0);
            domainLocation.setHorizontalAccuracy(0);
        }
        return domainLocation;
    }

}
