/*
 * Implements each MapListener callback as a no-op, so an anonymous subclass can override only the
 * events it handles. A method added to MapListener needs a no-op here too, or every concrete
 * subclass of this adapter stops compiling.
 */
package co.ralbelix.common.presentation.components.custom.newMaps;

/**
 * MapListener with empty callbacks, so listeners override only the events they need.
 */
public abstract class MapListenerAdapter implements MapListener {
    @Override
    public void onMapReady() {
    }

    @Override
    public void onMapUILoaded() {
    }

    @Override
    public void onZoom(float zoom) {
    }

    @Override
    public void onSettle() {
    }

    @Override
    public void onMoveStart(boolean isGesture) {
    }

    @Override
    public void onMove(float distance) {
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onRelease() {
    }
}
