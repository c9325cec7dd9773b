/*
 * Adapts a TaxibeatMarker to the maps-utils ClusterItem interface, so that the marker can be
 * clustered by its position alone.
 */
package co.ralbelix.common.domain.models.Location;

import com.google.maps.android.clustering.ClusterItem;

public class ClusteredTaxibeatMarker implements ClusterItem {

    private TaxibeatMarker marker;

    public TaxibeatMarker getMarker() {
        return marker;
    }

    public void setMarker(TaxibeatMarker marker) {
        this.marker = marker;
    }

    /**
     * Builds a new Google LatLng from the wrapped marker on each call, so setMarker must be called
     * first.
     */
    @Override
    public com.google.android.gms.maps.model.LatLng getPosition() {
        return new com.google.android.gms.maps.model.LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
    }

    /**
     * No title or snippet is offered.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
