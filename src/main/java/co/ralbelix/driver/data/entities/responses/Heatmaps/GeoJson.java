/*
 * Nesting goes ring, then position, then coordinate, so get(0).get(2).get(1) is the latitude of
 * the third point of the outer ring.
 */
package co.ralbelix.driver.data.entities.responses.Heatmaps;

import java.util.List;

/**
 * A GeoJSON polygon: rings of [longitude, latitude] positions, the outer ring first.
 */
public class GeoJson {

    private List<List<List<Double>>> coordinates;

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }
}
