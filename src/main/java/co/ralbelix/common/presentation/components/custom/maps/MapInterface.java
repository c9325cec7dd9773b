/*
 * Declares the operations a map wrapper offers the rest of the app, hiding the concrete map
 * library behind Object-typed map handles and the app's own LatLng and TaxibeatMarker types.
 * Markers can be added, moved, animated, restyled and looked up by string id. The camera can be
 * moved, zoomed, padded and fitted to markers, and touch, zoom gestures and the my-location layer
 * can be switched on and off. MapStateListener relies on two of these methods, getMapObject and
 * getCenter, to watch the camera.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.DrawableRes;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatMarker;

import java.util.ArrayList;
import java.util.HashMap;

public interface MapInterface {
    void initialize();
    /**
     * Takes the library map as Object, so each implementation casts it to the type it supports.
     */
    void setUpMap(Object map);
    void initializeDriver();
    void initializePassenger();
    /**
     * Each route is a list of points, and each point is a map from string keys to doubles.
     */
    void drawDirectionsPolyline(ArrayList<ArrayList<HashMap<String, Double>>> routes, int strokeWidth);
    void removeAllMarkers();
    void changeMarkerDrawable(String markerId, Bitmap bitmap, PointF anchor);
    void changeMarkerDrawable(String markerId, @DrawableRes final int resource, PointF anchor);
    void hideInfoWindowFor(TaxibeatMarker taxibeatMarker);
    void showInfoWindowFor(final TaxibeatMarker taxibeatMarker);
    void animateToPosition(LatLng position);

    /**
     * MapStateListener casts this result to GoogleMap, so an implementation used with it must
     * return one.
     */
    Object getMapObject();

    void zoomAnimateLevelToFitMarkers(int padding);

    void zoomAnimateLevelToFitMarkers(int paddingLeft, int paddingTop, int paddingRight);

    void zoomLevelToFitMarkers(int padding);

    boolean hasMarkers();

    void clearPolyLine();

    Point transformLatLngToPixels(LatLng mapCenter);

    LatLng transformPixelsToLatLng(Point mapCenterInPixels);

    void animateMarker(TaxibeatMarker marker, LatLng destination);

    void animateToPosition(TaxibeatMarker marker, float zoomLevel);


    void moveToPosition(LatLng latLng, float zoomLevel);

    void followAnimateGpsMarker(TaxibeatMarker marker, double bearing);

    void followAnimateMarker(TaxibeatMarker marker);

    float getZoom();

    void disableTouch();

    void hideMarkers();

    void showMarkers();

    void paddingMapAll(int left, int top, int right);

    void paddingMap(int bottom);

    TaxibeatMarker findMarkerById(String markerId);

    /**
     * MapStateListener compares successive results with equals to decide when the camera has
     * stopped, so the returned LatLng must compare by value.
     */
    LatLng getCenter();

    void addMarker(TaxibeatMarker taxibeatMarker);

    void addMarkerWithBounce(TaxibeatMarker taxibeatMarker);

    void zoom(double zoom, LatLng point);

    void animateBearing(float animateTo);

    void zoomAnimate(double zoom, LatLng point, int animationDuration);

    void animateToPosition(LatLng position, float zoom);

    void removeMarker(TaxibeatMarker taxibeatMarker);

    void enableTouch();

    void zoomOutAnimateOneLevel();

    void animateZoomToLevel(int zoom);

    void moveZoomToLevel(int zoom);

    void zoomInAnimateOneLevel();

    void resetPlotMarkers();

    void disableZoomSettings();

    void enableZoomSettings();

    void disableMyLocation();

    void enableMyLocation();

    boolean isMyLocationEnabled();

    boolean isLocationOnDirectionsPath(double passengerLat, double passengerLng);

    void moveMarker(TaxibeatMarker selectedMarker, LatLng latLng);

    void setOnMarkerClickListener(OnTaxibeatMarkerClickListener taxibeatMarkerClickListener);

    /**
     * Callback passed to setOnMarkerClickListener; it receives the app's marker type instead of
     * the library's.
     */
    public interface OnTaxibeatMarkerClickListener {
        void onMarkerClicked(TaxibeatMarker taxibeatMarker);
    }
}
