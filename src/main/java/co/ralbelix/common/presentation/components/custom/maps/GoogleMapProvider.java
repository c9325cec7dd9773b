/*
 * Adapts a Google Maps GoogleMap to the app's MapInterface, turning the app's own LatLng and
 * TaxibeatMarker models into Maps SDK calls. A HashMap pairs each TaxibeatMarker with the SDK
 * Marker created for it. Most marker operations find their entry by a linear scan on the marker
 * id, or on the type in findMarker, rather than by hashing. Camera helpers build a CameraPosition
 * from either the current zoom or a given one, then move or animate to it. The last drawn
 * directions route keeps its point list so later location checks can test against it. setUpMap
 * must receive a GoogleMap before any method that calls getMap(), or that call throws a
 * NullPointerException.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import co.ralbelix.common.domain.models.Location.TaxibeatMarker;
import co.ralbelix.common.presentation.utils.maps.LatLngInterpolator;
import co.ralbelix.common.presentation.utils.maps.PolyUtil;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Lint's location-permission check is suppressed for the whole class, so callers of
 * enableMyLocation, initializeDriver and initializePassenger must hold location permission
 * themselves; setMyLocationEnabled throws a SecurityException without it.
 */
@SuppressLint("MissingPermission")
public class GoogleMapProvider implements MapInterface, GoogleMap.OnMarkerClickListener {

    /**
     * Distance tolerance in meters that isLocationOnDirectionsPath passes to PolyUtil when testing
     * a position against the stored route points.
     */
    public static final int METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE = 25;

    /**
     * Set once by setUpMap, or replaced by setMap; every getMap() call reads it.
     */
    private GoogleMap googleMap;

    /**
     * Created lazily by setUpMarkersHashMap, so it stays null until the first marker is added or
     * plotMarkers runs; methods that scan it without a null check need it created first.
     */
    private HashMap<TaxibeatMarker, Marker> markersHashMap;

    /**
     * Holds only the most recent polyline drawn by drawDirectionsPolyline; clearPolyLine removes
     * that one.
     */
    private Polyline line;

    private OnTaxibeatMarkerClickListener onTaxibeatMarkerClickListener;

    /**
     * Shared iterator that each lookup reassigns before use, so it carries no state between calls,
     * but a lookup called while another scan is running would replace it.
     */
    private Iterator<Map.Entry<TaxibeatMarker, Marker>> iter;

    /**
     * Any object that is not a GoogleMap is ignored, which leaves googleMap null until setUpMap is
     * called again with a real map.
     */
    public GoogleMapProvider(Object map){
        if (map instanceof GoogleMap){
            setUpMap(map);
        }
    }



    public GoogleMap getMap() {
        return googleMap;
    }

    @Override
    public void setUpMap(Object map) {
        // Only the first map is kept; later calls are ignored while googleMap is set. Passing a
        // non-GoogleMap here throws ClassCastException from the cast.
        if (googleMap == null) {
            googleMap = (GoogleMap) map;
            setMap(googleMap);
        }
    }

    public void setMap(GoogleMap googleMap) {
        // Unlike setUpMap, this replaces an existing map unconditionally.
        this.googleMap = googleMap;
    }

    @Override
    public void initialize() {
    }

    @Override
    public Object getMapObject() {
        return googleMap;
    }

    @Override
    public boolean isMyLocationEnabled() {
        // Constant result; it does not query the map, so it stays false after enableMyLocation.
        return false;
    }

    @Override
    public co.ralbelix.common.domain.models.Location.LatLng getCenter() {
        // Reads the camera target, the point the camera is centered on, and copies it into the
        // app's LatLng model.
        return new co.ralbelix.common.domain.models.Location.LatLng(getMap().getCameraPosition().target.latitude,
                getMap().getCameraPosition().target.longitude);
    }

    @Override
    public void initializeDriver() {
        getMap().setMyLocationEnabled(false);
        // Driver maps show live traffic but lock rotation and tilt; no marker click listener is
        // registered here, unlike initializePassenger.
        getMap().setTrafficEnabled(true);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        getMap().getUiSettings().setCompassEnabled(false);
        getMap().getUiSettings().setRotateGesturesEnabled(false);
        getMap().getUiSettings().setTiltGesturesEnabled(false);
        getMap().setIndoorEnabled(false);
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().getUiSettings().setZoomControlsEnabled(false);
        getMap().getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public void initializePassenger() {
        getMap().setMyLocationEnabled(false);
        getMap().setTrafficEnabled(false);
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        getMap().setIndoorEnabled(false);
        // Registers this class as the SDK click listener so onMarkerClick can forward clicks to
        // onTaxibeatMarkerClickListener once one is set.
        getMap().setOnMarkerClickListener(this);
        getMap().setBuildingsEnabled(false);

        getMap().getUiSettings().setMyLocationButtonEnabled(false);

        getMap().getUiSettings().setCompassEnabled(false);
        getMap().getUiSettings().setMapToolbarEnabled(false);

        // Runs last so its gesture settings win over anything set above.
        enableTouch();
    }

    @Override
    public void enableTouch() {
        // Everything is switched on first and then selected gestures are switched off; reversing
        // the order would let setAllGesturesEnabled(true) re-enable rotate, tilt and zoom.
        getMap().getUiSettings().setAllGesturesEnabled(true);
        getMap().getUiSettings().setCompassEnabled(false);
        getMap().getUiSettings().setRotateGesturesEnabled(false);
        getMap().getUiSettings().setTiltGesturesEnabled(false);
        getMap().getUiSettings().setZoomControlsEnabled(false);
        // Zoom gestures stay off after enableTouch; enableZoomSettings turns them back on
        // separately.
        getMap().getUiSettings().setZoomGesturesEnabled(false);
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().getUiSettings().setRotateGesturesEnabled(false);
    }

    @Override
    public void disableTouch() {
        // Turns off every gesture, including the zoom gestures that enableZoomSettings may have
        // enabled.
        getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    @Override
    public void enableZoomSettings() {
        getMap().getUiSettings().setZoomGesturesEnabled(true);
    }

    @Override
    public void disableZoomSettings() {
        getMap().getUiSettings().setZoomGesturesEnabled(false);
    }

    @Override
    public void enableMyLocation() {
        getMap().setMyLocationEnabled(true);
    }

    @Override
    public void disableMyLocation() {
        getMap().setMyLocationEnabled(false);
    }

    // MARKERS

    public Marker findMarker(TaxibeatMarker tbMarker) {
        Marker marker;
        TaxibeatMarker key;
        if (markersHashMap != null) {
            iter = markersHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
                key = entry.getKey();
                // Matches on type, not id, and returns the first match in HashMap iteration order,
                // which is unspecified when several markers share a type. Returns null when the
                // map was never created or nothing matches.
                if (tbMarker.getType().equals(key.getType())) {
                    marker = entry.getValue();
                    Timber.i("Key = '%s' has values: %s", key.getType(), marker.getId());
                    return marker;
                }
            }
        }

        return null;
    }

    @Override
    public TaxibeatMarker findMarkerById(String markerId) {
        TaxibeatMarker key;
        // No null check: this throws if no marker was ever added, because markersHashMap is still
        // null.
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
            key = entry.getKey();

            if (markerId.equals(key.getId())) {
                return key;
            }
        }
        return null;
    }

    public TaxibeatMarker findTaxibeatMarker(Marker marker) {
        Marker m2;
        TaxibeatMarker key;
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
            key = entry.getKey();
            // Compares SDK Marker objects, so a marker added to the map outside this class has no
            // entry and yields null.
            if (marker.equals(entry.getValue())) {
                m2 = entry.getValue();

                return key;
            }
        }
        return null;
    }

    public void setUpMarkersHashMap() {
        if (markersHashMap == null) {
            markersHashMap = new HashMap<>();
        }
    }

    public void addMarkerToHashMap(TaxibeatMarker marker, Marker gMarker) {
        setUpMarkersHashMap();
        // Overwrites the value when an equal key is already present, according to TaxibeatMarker's
        // own equality.
        markersHashMap.put(marker, gMarker);
    }

    @Override
    public void addMarker(TaxibeatMarker tbMarker) {
        // A marker whose id is already tracked is skipped entirely, so adding it again neither
        // moves it nor changes its icon; use moveMarker or changeMarkerDrawable for that.
        if (getMarkerFrom(tbMarker) == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()));

            // A resource icon takes precedence over a bitmap; with neither, the SDK's default
            // marker image is used.
            if (tbMarker.hasResourceIcon()) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(tbMarker.getMarkerIcon()));
            } else if (tbMarker.getMarkerBitmap() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(tbMarker.getMarkerBitmap()));
            }

            if (tbMarker.getAnchor() != null) {
                markerOptions.anchor(tbMarker.getAnchor().x, tbMarker.getAnchor().y);
            }

            // The model bearing becomes the marker's clockwise rotation in degrees.
            markerOptions.rotation(tbMarker.getBearing());

            Marker marker = getMap().addMarker(markerOptions);
            addMarkerToHashMap(tbMarker, marker);
        }
    }

    @Override
    public void addMarkerWithBounce(TaxibeatMarker tbMarker) {
        // Same creation and duplicate-id rule as addMarker, followed by a drop-in animation.
        if (getMarkerFrom(tbMarker) == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()));

            if (tbMarker.hasResourceIcon()) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(tbMarker.getMarkerIcon()));
            } else if (tbMarker.getMarkerBitmap() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(tbMarker.getMarkerBitmap()));
            }

            if (tbMarker.getAnchor() != null) {
                markerOptions.anchor(tbMarker.getAnchor().x, tbMarker.getAnchor().y);
            }

            markerOptions.rotation(tbMarker.getBearing());

            final Marker marker = getMap().addMarker(markerOptions);
            addMarkerToHashMap(tbMarker, marker);



            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread, which the Maps SDK also requires.
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = googleMap.getProjection();
            final LatLng markerLatLng = marker.getPosition();
            // The start point is 100 screen pixels above the marker's final spot, converted back
            // to a LatLng so the animation can run in map coordinates.
            Point startPoint = proj.toScreenLocation(markerLatLng);
            startPoint.offset(0, -100);
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            // Animation length in milliseconds; frames are reposted every 10 ms until the
            // interpolated value reaches 1.0.
            final long duration = 600;

            final Interpolator interpolator = new BounceInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Elapsed time divided by duration gives the linear fraction; for example 300
                    // ms of 600 gives 0.5, which the bounce curve then reshapes.
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    // Linear blend: t = 0 is the raised start point and t = 1 is the final
                    // position, so the bounce curve's overshoots show as the marker hopping near
                    // its target.
                    double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
                    double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
                    // The marker was created at its final position, so the first frame moves it up
                    // to the start point.
                    marker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        // Post again 10ms later.
                        handler.postDelayed(this, 10);
                    }
                }
            });
        }
    }

    private Marker getMarkerFrom(String id) {
        TaxibeatMarker key;
        // No null check on markersHashMap, unlike getMarkerFrom(TaxibeatMarker).
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
            key = entry.getKey();
            if (id.equals(key.getId())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the whole entry so callers can update both the model key and the SDK marker
     * together.
     */
    private Map.Entry<TaxibeatMarker, Marker> getEntryFrom(String id) {
        TaxibeatMarker key;
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
            key = entry.getKey();
            if (id.equals(key.getId())) {
                return entry;
            }
        }
        return null;
    }

    private Marker getMarkerFrom(TaxibeatMarker tbMarker) {
        TaxibeatMarker key;
        if (markersHashMap != null) {
            iter = markersHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaxibeatMarker, Marker> entry = iter.next();
                key = entry.getKey();
                // Lookup is by id, so a different TaxibeatMarker instance with the same id finds
                // the existing SDK marker.
                if (tbMarker.getId().equals(key.getId())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    // MOVING CAMERA
    @Override
    public float getZoom() {
        return getMap().getCameraPosition().zoom;
    }

    @Override
    public void animateToPosition(co.ralbelix.common.domain.models.Location.LatLng newPosition) {
        // Keeps the current zoom and only changes the target.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(newPosition.getLatitude(), newPosition.getLongitude()))
                .zoom(getZoom()).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void animateToPosition(co.ralbelix.common.domain.models.Location.LatLng newPosition, float zoom) {
        LatLng latLng1 = new LatLng(newPosition.getLatitude(), newPosition.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng1)
                .zoom(zoom).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void moveToPosition(co.ralbelix.common.domain.models.Location.LatLng newPosition, float zoom) {
        LatLng latLng1 = new LatLng(newPosition.getLatitude(), newPosition.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng1)
                .zoom(zoom).build();
        // Same as the animated overload but jumps without animation.
        getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void animateToPosition(TaxibeatMarker tbMarker, float zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()))
                .zoom(zoom).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void zoomInAnimateOneLevel() {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void zoomOutAnimateOneLevel() {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    // ANIMATE ZOOM

    @Override
    public void animateZoomToLevel(int zoom) {
        // The int zoom level is widened to the float that zoomTo takes.
        getMap().animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    // MOVE ZOOM (NO ANIMATION)

    @Override
    public void moveZoomToLevel(int zoom) {
        getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    // ZOOM WITH A PIVOT POINT

    @Override
    public void zoom(double factor, co.ralbelix.common.domain.models.Location.LatLng pivot) {
        // New zoom is the current zoom times factor; for example 15 × 1.1 gives 16.5. The pivot
        // becomes the camera's center rather than staying fixed on screen.
        LatLng latLng = new LatLng(pivot.getLatitude(), pivot.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom((float)(getZoom() * factor)).build();
        getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void zoomAnimate(double factor, co.ralbelix.common.domain.models.Location.LatLng pivot, int length) {
        LatLng latLng = new LatLng(pivot.getLatitude(), pivot.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom((float)(getZoom() * factor)).build();
        // length is the animation duration in milliseconds; no completion callback is attached.
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), length, null);
    }

    // BEARING

    @Override
    public void animateBearing(float bearing) {
        // Starts from a copy of the current camera so target, zoom and tilt are kept and only the
        // bearing changes.
        CameraPosition cameraPosition = CameraPosition.builder(getMap().getCameraPosition()).bearing(bearing).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    // REMOVE MARKER

    @Override
    public void removeMarker(TaxibeatMarker tbMarker) {
        if (markersHashMap != null) {
            // The SDK marker is found by id, while the map entry is removed with the key's own
            // equality.
            Marker marker = getMarkerFrom(tbMarker);
            if (marker != null) {
                marker.remove();
                markersHashMap.remove(tbMarker);
            }
        }
    }

    public void plotMarkers(ArrayList<TaxibeatMarker> markers) {
        setUpMarkersHashMap();
        // Creates the map first so lookups that skip the null check work even when the list is
        // empty.
        if (markers.size() > 0) {
            for (TaxibeatMarker marker : markers) {
                addMarker(marker);
            }
        }
    }

    // INFOWINDOW

    @Override
    public void showInfoWindowFor(TaxibeatMarker tbMarker) {
        Marker marker = getMarkerFrom(tbMarker);
        if (marker != null) {
            // Recomputes the anchor from the current bearing each time, so a marker rotated since
            // it was added still gets a matching info window position.
            PointF anchor = calculateInfoWindowAnchor(tbMarker);
            marker.setInfoWindowAnchor(anchor.x, anchor.y);

            marker.showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindowFor(TaxibeatMarker tbMarker) {
        Marker marker = getMarkerFrom(tbMarker);
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Visibility only: entries stay in markersHashMap, so lookups and fit-to-markers still include
     * hidden markers.
     */
    @Override
    public void hideMarkers() {
        if (markersHashMap != null) {
            iter = markersHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaxibeatMarker, Marker> pair = iter.next();
                Marker marker = pair.getValue();
                marker.setVisible(false);
            }
        }
    }

    @Override
    public void showMarkers() {
        if (markersHashMap != null) {
            iter = markersHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TaxibeatMarker, Marker> pair = iter.next();
                Marker marker = pair.getValue();
                marker.setVisible(true);
            }
        }
    }

    @Override
    public void removeAllMarkers() {
        // Throws if markersHashMap was never created. Removes each SDK marker from the map and
        // then empties the map; polylines stay.
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<TaxibeatMarker, Marker> pair = iter.next();
            Marker marker = pair.getValue();
            marker.remove();
        }
        markersHashMap.clear();
    }

    @Override
    public void changeMarkerDrawable(String id, Bitmap bitmap, PointF anchor) {
        // An unknown id makes this a no-op.
        Map.Entry<TaxibeatMarker, Marker> entry = getEntryFrom(id);

        if (entry != null) {
            TaxibeatMarker marker = entry.getKey();
            if (marker != null) {
                // The model is updated along with the SDK marker so both report the same icon and
                // anchor afterwards.
                marker.setMarkerBitmap(bitmap);
                if (anchor != null) {
                    marker.setAnchor(anchor);
                }
            }

            Marker gmarker = entry.getValue();
            if (gmarker != null) {
                gmarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                if (anchor != null) {
                    gmarker.setAnchor(anchor.x, anchor.y);
                }
            }
        }
    }

    @Override
    public void changeMarkerDrawable(String id, int resource, PointF anchor) {
        // Resource variant of the bitmap overload above, with the same no-op rule for unknown ids.
        Map.Entry<TaxibeatMarker, Marker> entry = getEntryFrom(id);

        if (entry != null) {
            TaxibeatMarker marker = entry.getKey();
            if (marker != null) {
                marker.setMarkerIcon(resource);
                if (anchor != null) {
                    marker.setAnchor(anchor);
                }
            }

            Marker gmarker = entry.getValue();
            if (gmarker != null) {
                gmarker.setIcon(BitmapDescriptorFactory.fromResource(resource));
                if (anchor != null) {
                    gmarker.setAnchor(anchor.x, anchor.y);
                }
            }
        }
    }

    /**
     * Holds the last camera update built by any of the three fit-to-markers methods; each call
     * overwrites it.
     */
    private CameraUpdate cu;

    @Override
    public void zoomLevelToFitMarkers(int paddingMap) {
        // LatLngBounds.Builder.build() throws IllegalStateException when nothing was included, so
        // these fit methods need at least one tracked marker, hidden ones included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        iter = markersHashMap.entrySet().iterator();
        Map.Entry<TaxibeatMarker, Marker> pair = null;
        while (iter.hasNext()) {
            pair = iter.next();
            TaxibeatMarker iterMarker = pair.getKey();
            builder.include(new LatLng(iterMarker.getPosition().getLatitude(), iterMarker.getPosition().getLongitude()));
        }

        // The padding is in pixels around the bounds. This overload needs the map view to be laid
        // out already, or the SDK throws.
        cu = CameraUpdateFactory.newLatLngBounds(builder.build(), paddingMap);

        getMap().moveCamera(cu);
    }

    //padding in px
    @Override
    public void paddingMap(int paddingBottom) {
        // The same value pads top and bottom; left and right are zero. Padding shifts the camera's
        // center and the area that fit-to-markers uses.
        getMap().setPadding(0, paddingBottom, 0, paddingBottom);
    }

    @Override
    public void paddingMapAll(int paddingTop, int paddingHorizontal, int paddingBottom) {
        getMap().setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
    }

    @Override
    public void zoomAnimateLevelToFitMarkers(int paddingMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Map.Entry<TaxibeatMarker, Marker> pair;
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            pair = iter.next();
            TaxibeatMarker iterMarker = pair.getKey();
            builder.include(new LatLng(iterMarker.getPosition().getLatitude(), iterMarker.getPosition().getLongitude()));
        }

        cu = CameraUpdateFactory.newLatLngBounds(builder.build(), paddingMap);
        getMap().animateCamera(cu);
    }

    @Override
    public void zoomAnimateLevelToFitMarkers(int screenWidth, int screenHeight, int paddingMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Map.Entry<TaxibeatMarker, Marker> pair;
        iter = markersHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            pair = iter.next();
            TaxibeatMarker iterMarker = pair.getKey();
            builder.include(new LatLng(iterMarker.getPosition().getLatitude(), iterMarker.getPosition().getLongitude()));
        }

        // Passing the view size explicitly lets this overload run before the map has been laid
        // out.
        cu = CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenHeight, paddingMap);
        getMap().animateCamera(cu);
    }

    @Override
    public void followAnimateMarker(TaxibeatMarker tbMarker) {
        // Re-centers on the marker while keeping the current zoom.
        float zoom = getMap().getCameraPosition().zoom;
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()))
                .zoom(zoom).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    boolean animating = false;

    @Override
    public void followAnimateGpsMarker(TaxibeatMarker tbMarker, double bearing) {
        // Calls made while an animation is running are dropped rather than queued; the flag is
        // cleared in both onFinish and onCancel, so an interrupted animation does not block later
        // calls.
        if (!animating) {
            animating = true;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()))
                    .zoom(19f).tilt(89).bearing((float) bearing).build();
            getMap().animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            animating = false;
                        }

                        @Override
                        public void onCancel() {
                            animating = false;
                        }
                    });
        }
    }

    @Override
    public void moveMarker(TaxibeatMarker tbMarker, co.ralbelix.common.domain.models.Location.LatLng newPosition) {
        LatLng latLng = new LatLng(newPosition.getLatitude(), newPosition.getLongitude());
        Marker marker = getMarkerFrom(tbMarker);
        if (marker != null) {
            marker.setPosition(latLng);
            // Rotation and position are written back together, so the model and the SDK marker
            // stay in sync after a jump.
            marker.setRotation(tbMarker.getBearing());
            tbMarker.setPosition(new co.ralbelix.common.domain.models.Location.LatLng(latLng.latitude, latLng.longitude));
        } else {
            // An untracked marker is only logged, not added.
            Timber.i("findMarker(tbMarker) == null");
        }
    }

    // ANIMATE MARKER MOVEMENT

    @Override
    public void animateMarker(TaxibeatMarker tbMarker, co.ralbelix.common.domain.models.Location.LatLng newPosition) {
        LatLng latLng = new LatLng(newPosition.getLatitude(), newPosition.getLongitude());
        Marker marker = getMarkerFrom(tbMarker);
        if (marker != null) {
            LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
            latLngInterpolator.interpolate(6f,
                    new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()),
                    latLng);
            // The model takes the target position before the animation starts, so a following call
            // starts from the new spot, not the on-screen one.
            tbMarker.setPosition(new co.ralbelix.common.domain.models.Location.LatLng(latLng.latitude, latLng.longitude));
            // The target is read back from the model just updated, which equals newPosition.
            MarkerAnimation.animateMarkerToICS(marker,
                    new LatLng(tbMarker.getPosition().getLatitude(), tbMarker.getPosition().getLongitude()),
                    tbMarker.getBearing(),
                    latLngInterpolator);
        }
    }

    // RESET MAP
    @Override
    public void resetPlotMarkers() {
        if (markersHashMap != null) {
            // Clears tracking and every SDK overlay on the map, polylines included; unlike
            // removeAllMarkers this tolerates a map that was never created.
            markersHashMap.clear();
        }
        getMap().clear();
    }

    @Override
    public boolean hasMarkers() {
        return markersHashMap != null && markersHashMap.size() > 0;
    }

    // CLICK ON MARKERS
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (onTaxibeatMarkerClickListener != null) {
            // An untracked SDK marker reaches the listener as null.
            onTaxibeatMarkerClickListener.onMarkerClicked(findTaxibeatMarker(marker));
        }
        // Returning true consumes the click, so the SDK's default centering and info-window
        // behavior does not run.
        return true;
    }

    @Override
    public void setOnMarkerClickListener(OnTaxibeatMarkerClickListener callback) {
        onTaxibeatMarkerClickListener = callback;
        // Registers again so the callback works even if initializePassenger was not called.
        getMap().setOnMarkerClickListener(this);
    }

    /**
     * Points of the last route drawn, kept so isLocationOnDirectionsPath can test against them;
     * clearPolyLine leaves them in place.
     */
    private ArrayList<LatLng> points;

    @Override
    public void drawDirectionsPolyline(ArrayList<ArrayList<HashMap<String, Double>>> routes, int strokeWidth) {
        PolylineOptions lineOptions = null;
        // Each pass replaces lineOptions and points, so only the last route in the list is drawn
        // and kept. An empty list draws nothing and leaves points unchanged.
        for (int i = 0; i < routes.size(); i++) {
            points = new ArrayList<>();
            lineOptions = new PolylineOptions();
            List<HashMap<String, Double>> path = routes.get(i);
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, Double> point = path.get(j);

                // Each point needs "lat" and "lng" keys; a missing key unboxes null and throws
                // NullPointerException.
                double lat = point.get("lat");
                double lng = point.get("lng");
                LatLng position = new LatLng(lat, lng);

                points.add(position);
            }
            lineOptions.addAll(points);
            lineOptions.width(strokeWidth);
            // Partly transparent green (alpha 200 of 255); z-index 1000 draws it above overlays
            // with a lower z-index.
            lineOptions.color(Color.argb(200, 114, 176, 35));
            lineOptions.zIndex(1000f);
        }

        if (lineOptions != null) {
            // A new polyline is added without removing the previous one; only the newest is kept
            // in line.
            line = googleMap.addPolyline(lineOptions);
        }
    }

    @Override
    public void clearPolyLine() {
        if (line != null) {
            line.remove();
        }
    }

    @Override
    public boolean isLocationOnDirectionsPath(double latitude, double longitude) {
        // Returns false until a route has been drawn. Otherwise the position counts as on the
        // route when it lies within METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE meters of the stored
        // points.
        if (points != null) {
            return PolyUtil.isLocationOnPath(new LatLng(latitude, longitude), points, false, METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE);
        }

        return false;
    }

    @Override
    public Point transformLatLngToPixels(co.ralbelix.common.domain.models.Location.LatLng latLng) {
        // Converts to screen pixels relative to the map view with the current projection, so the
        // result changes whenever the camera moves.
        return getMap().getProjection().toScreenLocation(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
    }

    @Override
    public co.ralbelix.common.domain.models.Location.LatLng transformPixelsToLatLng(Point point) {
        LatLng latLng = getMap().getProjection().fromScreenLocation(point);
        return new co.ralbelix.common.domain.models.Location.LatLng(latLng.latitude, latLng.longitude);
    }

    private PointF calculateInfoWindowAnchor(TaxibeatMarker tbMarker) {
        // The anchor lies on a circle of radius 0.5 around the image center, in image fractions
        // with (0,0) top-left. Bearing 0 gives U 0.5, V 0 (top center); bearing 90 gives sin(-90°)
        // = -1 so U 0, and cos = 0 so V 0.5 (left middle); bearing 180 gives U 0.5, V 1 (bottom
        // center).
        double U = 0.5 * Math.sin((-tbMarker.getBearing() * Math.PI) / 180) + 0.5;
        double V = -(0.5 * Math.cos((-tbMarker.getBearing() * Math.PI) / 180) - 0.5);
        return new PointF((float) U, (float) V);
    }
}
