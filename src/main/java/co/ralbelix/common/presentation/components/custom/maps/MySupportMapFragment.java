/*
 * Wraps the map view that the base fragment builds in a TouchableWrapper and returns the wrapper
 * as this fragment's view, so every touch passes through the wrapper before it reaches the map.
 * The listener is kept in a field because it may arrive before onCreateView or after it, and each
 * new wrapper must get it.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment whose map view sits in a TouchableWrapper, so touch gestures on the map can
 * be followed.
 */
public class MySupportMapFragment extends SupportMapFragment {
    private TouchableWrapper touchableWrapper;
    private TouchableWrapper.OnTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(mapView);
        // Hands the wrapper a listener that was set before the view existed; a null listener
        // leaves the wrapper silent.
        touchableWrapper.setTouchListener(touchListener);
        return touchableWrapper;
    }

    /**
     * May be called before or after the view is created.
     */
    public void setTouchListener(TouchableWrapper.OnTouchListener listener) {
        touchListener = listener;
        if (touchableWrapper != null) {
            touchableWrapper.setTouchListener(listener);
        }
    }
}
