/*
 * Converts three response position shapes to the domain point, and each returns a default point
 * instead of null for null input.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.data.entities.responses.LocationPosition;
import co.ralbelix.common.data.entities.responses.Position;
import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.List;

public class PositionMapper {

    public LatLng transform(Position position) {

        if (position == null) {

            return new LatLng();
        }
        return new LatLng(position.getLat(), position.getLng());

    }

    public LatLng transform(LocationPosition position) {

        if (position == null) {

            return new LatLng();
        }
        return new LatLng(position.getLat(), position.getLng());
    }

    public LatLng transform(List<Double> longLtd) {

        if (longLtd == null) {

            return new LatLng();
        }
        // The list holds longitude first, so [23.7, 37.9] becomes latitude 37.9 and longitude
        // 23.7. It needs at least two elements.
        return new LatLng(longLtd.get(1), longLtd.get(0));
    }
}
