/*
 * Callbacks a map sends to its owner: readiness, zoom level, the start of camera movement,
 * movement and settling, and touch and release on the map.
 */
package co.ralbelix.common.presentation.components.custom.newMaps;

/**
 * Camera, gesture and lifecycle events of a TaxibeatMap.
 */
public interface MapListener {
    void onMapReady();

    void onMapUILoaded();

    void onZoom(float zoom);

    void onSettle();

    void onMoveStart(boolean isGesture);

    /**
     * Distance in metres between the previous and the current camera target.
     */
    void onMove(float distance);

    void onTouch();

    void onRelease();
}
