/*
 * Wraps the Google Maps fragment so the app can place its own marker, polyline and polygon models
 * on the map, drive the camera, and receive camera and touch events through registered MapListener
 * objects. onCreateView places the map view inside a MapOverlay frame, which sees every touch
 * first, performs pinch zoom and double-tap zoom itself, and reports press and release. It also
 * requests the map asynchronously. When the map arrives, initMap creates the lookup tables and the
 * cluster manager and registers one GoogleMapCallbacks object for every map event. Many public
 * methods return early until that has happened. The fit-to-markers methods also wait for the
 * map-loaded event, which sets mapUILoaded.
 */
package co.ralbelix.common.presentation.components.custom.newMaps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import co.ralbelix.common.R;
import co.ralbelix.common.domain.models.Location.ClusteredTaxibeatMarker;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatMarker;
import co.ralbelix.common.domain.models.Location.TaxibeatPolygon;
import co.ralbelix.common.domain.models.Location.TaxibeatPolyline;
import co.ralbelix.common.presentation.components.custom.maps.MarkerAnimation;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.common.presentation.utils.maps.LatLngInterpolator;
import co.ralbelix.common.presentation.utils.maps.PolyUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveCanceledListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Instances come from a layout through the static init lookups, not from direct construction here.
 * Each model object passed in is paired with the Google object created for it, and later calls
 * find that Google object through the lookup tables, so callers must pass back an object equal to
 * the one they added.
 */
public class TaxibeatMap extends SupportMapFragment {
    /**
     * Z-index values for addMarker. The map draws markers with a higher z-index above those with a
     * lower one, and the overloads that take no z use MARKER_Z_INDEX_DEFAULT.
     */
    public static final float MARKER_Z_INDEX_ONE = 1f;
    public static final float MARKER_Z_INDEX_TWO = 2f;
    public static final float MARKER_Z_INDEX_DEFAULT = 0f;

    /**
     * Zoom used when a fit request finds exactly one marker, because a bounds fit of a single
     * point has no extent to size the camera from.
     */
    public static final float DEFAULT_MAP_ZOOM = 18f;
    /**
     * Passed as the tolerance argument to PolyUtil.isLocationOnPath in isPolyLineValid.
     */
    public static final int METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE = 50;
    /**
     * Camera animation length in milliseconds, used for every animateCamera call here and for the
     * double-tap zoom.
     */
    private final int ANIMATE_DURATION = 300;
    /**
     * Set by onMapLoaded and by the deferred fit callbacks, and never cleared in this class;
     * moveFitMarkers and the three-argument animateFitMarkers do nothing while it is false.
     */
    private boolean mapUILoaded;
    private boolean mapReady;
    /**
     * Every camera and touch event is delivered to each listener in insertion order; the overlay's
     * press timer and scale-end runnable read this list too.
     */
    private List<MapListener> listeners = new ArrayList<>();
    private boolean touchEnabled = true;
    /**
     * Time of the last settle, in wall-clock milliseconds. onCameraIdle writes it, and the
     * scale-end runnable reads and writes it to avoid a second settle within 100 ms.
     */
    private long lastSettleTime;
    /**
     * Updated only in onCameraMove. onCameraIdle compares against it but never stores, so an idle
     * following a move at the same zoom reports no zoom change.
     */
    private float lastZoom;
    /**
     * Null until the first onCameraMove, so that first move produces no onMove event.
     */
    private LatLng lastTarget;
    private GoogleMap map;
    private View fragmentView;
    private ClusterManager<ClusteredTaxibeatMarker> clusterManager;
    /**
     * Created in initMap. This table and the three below are null until the map is ready, which is
     * why most methods check mapReady before touching them.
     */
    private HashMap<TaxibeatMarker, Marker> markerMap;
    private HashMap<TaxibeatPolygon, Polygon> polygonMap;
    private HashMap<TaxibeatPolyline, Polyline> polylineMap;
    /**
     * Size animators keyed by marker id string, not by marker object, so two markers sharing an id
     * share one entry.
     */
    private HashMap<String, AnimatorSet> markerAnimators;
    /**
     * getMapPadding returns this same Rect instance, not a copy.
     */
    private Rect currentPadding = new Rect();
    private GoogleMapCallbacks googleMapCallbacks;
    private MapOverlay mapOverlay;
    /**
     * True only while the camera animation started by animateOverMarker runs; it blocks a second
     * such animation until the first finishes or is cancelled.
     */
    private boolean routeMode;
    /**
     * Shared by hideMarkers, showMarkers and the by-id variants, and checked by animateMarkerSize,
     * which does nothing while it is true.
     */
    private boolean markersHidden;
    /**
     * Recorded even before the map is ready, so polylines added later are created hidden while it
     * is true.
     */
    private boolean polylinesHidden;
    private SnapshotListener snapshotListener;
    /**
     * When true, each camera idle with a listener registered removes polygons that are out of
     * view; see checkAndClearPolygon.
     */
    private boolean shouldClearPolygons = true;
    /**
     * Read only once, in initMap. A value set after that is not applied to the map by this class.
     */
    private boolean shouldShowBuildings = true;

    /**
     * Finds a fragment already declared in the activity's layout under the given id. It returns
     * null when nothing is registered there, and the cast throws if the fragment there is of
     * another type.
     */
    public static TaxibeatMap init(AppCompatActivity context, int mapId) {
        return (TaxibeatMap) context.getSupportFragmentManager().findFragmentById(mapId);
    }

    /**
     * Same lookup as above but through the child fragment manager, for a map nested inside another
     * fragment.
     */
    public static TaxibeatMap init(Fragment fragment, int mapId) {
        return (TaxibeatMap) fragment.getChildFragmentManager().findFragmentById(mapId);
    }

    /**
     * The map view built by the superclass is not returned directly. It becomes the first child of
     * a MapOverlay, and the overlay is returned as the fragment's root, so every touch reaches
     * MapOverlay.dispatchTouchEvent before the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        mapOverlay = new MapOverlay(getContext());
        mapOverlay.addView(fragmentView);

        // This one callbacks object is later registered for every map event in initMap, so it must
        // exist before getMapAsync can call back into it.
        googleMapCallbacks = new GoogleMapCallbacks();
        this.getMapAsync(googleMapCallbacks);
        return mapOverlay;
    }

    /**
     * Returns the inner map view rather than the overlay that onCreateView returned as the root;
     * code calling getView therefore sees the map view.
     */
    @Nullable
    @Override
    public View getView() {
        return fragmentView;
    }

    /**
     * A listener added after the map is ready or loaded still gets those events, because they are
     * replayed at once. The replay goes to every registered listener, so earlier listeners receive
     * onMapReady and onMapUILoaded again.
     */
    public void addListener(MapListener listener) {
        this.listeners.add(listener);
        if (mapReady) onMapReadyForAllListeners();
        if (mapUILoaded) onMapUILoadedForAllListeners();
    }

    private void onMapReadyForAllListeners() {
        for (MapListener listener : listeners) {
            listener.onMapReady();
        }
    }

    private void onMapUILoadedForAllListeners() {
        for (MapListener listener : listeners) {
            listener.onMapUILoaded();
        }
    }

    /**
     * Only one snapshot listener is kept; a new request replaces the previous one. The call uses
     * map without a readiness check, so it must come after onMapReady.
     */
    public void requestSnapshot(SnapshotListener listener) {
        this.snapshotListener = listener;
        this.map.snapshot(googleMapCallbacks);
    }

    /**
     * The flag is always stored. If the map is not ready yet, initMap applies it when the map
     * arrives.
     */
    @SuppressWarnings("MissingPermission")
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (mapReady) {
            if (isTouchEnabled()) enableTouch();
            else disableTouch();
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Converts the camera target into the domain LatLng type. It returns null before the map is
     * ready, and callers such as calculateCenterPositionOnScreen dereference the result.
     */
    public LatLng getCenter() {
        if (!mapReady) return null;
        CameraPosition cameraPosition = map.getCameraPosition();
        return new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    /**
     * Before the map is ready the call is dropped entirely, and the padding is not even stored for
     * later.
     */
    @SuppressWarnings("MissingPermission")
    public void setPadding(int left, int top, int right, int bottom) {
        if (!mapReady) return;
        currentPadding.set(left, top, right, bottom);
        map.setPadding(currentPadding.left, currentPadding.top, currentPadding.right, currentPadding.bottom);
        // The same values become the margins of the logo image on the overlay, so it keeps the
        // same inset as the map's padded area.
        mapOverlay.setContentPadding(currentPadding.left, currentPadding.top, currentPadding.right, currentPadding.bottom);
    }

    public Rect getMapPadding() {
        return currentPadding;
    }

    /**
     * Returns 0 before the map is ready. findBitmapDescriptor scales flat marker icons with this
     * value, and addMarker only calls it after the readiness check.
     */
    public float getZoom() {
        if (!mapReady) return 0f;
        return map.getCameraPosition().zoom;
    }

    @SuppressWarnings("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        if (!mapReady) return;
        map.setMyLocationEnabled(enabled);
    }

    /**
     * The bitmap goes to whichever listener requestSnapshot stored last; with none stored,
     * onSnapshotReady drops it.
     */
    public void saveMapSnapshot() {
        map.snapshot(googleMapCallbacks);
    }

    /**
     * Looks for a view tagged "GoogleWatermark" inside the map view. Both it and the overlay logo
     * image change only when both exist, so they always share one visibility.
     */
    public void setGoogleOverlayVisibility(int visibility) {
        if (fragmentView == null) return;
        View googleLogoParentOverlay = fragmentView.findViewWithTag("GoogleWatermark");
        // Any missing piece leaves both views as they were rather than changing only one.
        if (!(mapOverlay == null || mapOverlay.googleLogoOverlay == null || googleLogoParentOverlay == null)) {
            mapOverlay.googleLogoOverlay.setVisibility(visibility);
            googleLogoParentOverlay.setVisibility(visibility);
        }
    }

    /**
     * These overloads differ only in the visible flag and z-index they pass on. The invisible
     * variants suit markers that animateMarker later reveals when its animation starts.
     */
    public void addMarker(TaxibeatMarker marker, float z) {
        addMarker(marker, true, z);
    }

    public void addMarker(TaxibeatMarker marker) {
        addMarker(marker, true, MARKER_Z_INDEX_DEFAULT);
    }

    public void addMarkerInvisible(TaxibeatMarker marker, float z) {
        addMarker(marker, false, z);
    }

    public void addMarkerInvisible(TaxibeatMarker marker) {
        addMarker(marker, false, MARKER_Z_INDEX_DEFAULT);
    }

    /**
     * A marker that already has a Google counterpart is skipped, so adding it again updates
     * neither its position nor its icon. If findBitmapDescriptor finds no icon, the map's default
     * marker icon is used.
     */
    public void addMarker(TaxibeatMarker marker, boolean visible, float markerZIndex) {
        if (!mapReady) return;
        // The lookup uses the marker's equals and hashCode, so an equal but distinct model object
        // also counts as already added.
        if (getMarkerFrom(marker) == null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.title(marker.getContentDescription());
            markerOption.position(new com.google.android.gms.maps.model.LatLng( marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
            // For flat markers this call also changes the model, caching the bitmap on it and
            // setting its resource id to -1.
            BitmapDescriptor bitmap = findBitmapDescriptor(marker);
            if (bitmap != null) markerOption.icon(bitmap);
            if (marker.getAnchor() != null) {
                markerOption.anchor(marker.getAnchor().x, marker.getAnchor().y);
            }
            markerOption.rotation(marker.getBearing());
            markerOption.visible(visible);
            markerOption.zIndex(markerZIndex);

            Marker googleMarker = map.addMarker(markerOption);
            // This table entry is the only link between the model and the drawn marker; every
            // later lookup, update and removal goes through it.
            markerMap.put(marker, googleMarker);
            // Runs after the map entry is stored, because showInfoWindowFor finds the Google
            // marker through that table.
            if (marker.isInfoVisible())
                showInfoWindowFor(marker);
        }
    }

    /**
     * Every marker is added visible at the default z-index; ones already on the map are skipped by
     * addMarker.
     */
    public void addMarkers(ArrayList<TaxibeatMarker> markers) {
        for (int i = 0; i < markers.size(); i++) {
            addMarker(markers.get(i));
        }
    }

    /**
     * The marker is added hidden, so it is never seen at its final spot; animateMarker makes it
     * visible when the slide begins. If the marker was already added, addMarker skips it and the
     * existing marker is animated from wherever it is.
     */
    public void addMarkerWithAnimation(final TaxibeatMarker marker, final Point translationPoint, final LatLngInterpolator interpolator, final long duration, final long delay) {
        if (!mapReady) return;
        addMarker(marker, false, MARKER_Z_INDEX_DEFAULT);
        Marker googleMarker;
        googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            animateMarker(googleMarker, translationPoint, interpolator, duration, delay);
        }
    }

    /**
     * Runs the slide-in on a marker that is already on the map, for example one added with
     * addMarkerInvisible.
     */
    public void animateMarkerInitialization(final TaxibeatMarker marker, final Point translationPoint, final LatLngInterpolator interpolator, final long duration, final long delay) {
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            animateMarker(googleMarker, translationPoint, interpolator, duration, delay);
        }
    }

    /**
     * The start point is found on screen. The marker's position is projected to pixels, shifted by
     * translationPoint, and projected back. For example, translationPoint (0, -200) makes the
     * marker slide down from 200 px above its place, so how far it travels on the ground depends
     * on the current zoom.
     */
    private void animateMarker(final Marker marker, final Point translationPoint, final LatLngInterpolator interpolator, final long duration, final long delay) {
        Projection projection = map.getProjection();
        Point startPosition = projection.toScreenLocation(marker.getPosition());
        // Point.offset changes the point in place; the projection returned a new Point, so the
        // marker is not moved by this step.
        startPosition.offset(translationPoint.x, translationPoint.y);
        com.google.android.gms.maps.model.LatLng targetPosition = projection.fromScreenLocation(startPosition);

        TypeEvaluator<com.google.android.gms.maps.model.LatLng> typeEvaluator = new TypeEvaluator<com.google.android.gms.maps.model.LatLng>() {
            @Override
            public com.google.android.gms.maps.model.LatLng evaluate(float fraction, com.google.android.gms.maps.model.LatLng startValue, com.google.android.gms.maps.model.LatLng endValue) {
                return interpolator.interpolate(fraction, startValue, endValue);
            }
        };

        // Property.of reaches Marker's getPosition and setPosition by reflection, so the animator
        // writes positions straight onto the Google marker.
        Property<Marker, com.google.android.gms.maps.model.LatLng> property = Property.of(Marker.class, com.google.android.gms.maps.model.LatLng.class, "position");
        // The values run from the shifted point to the marker's current position, so the marker
        // ends exactly where it was added; the custom evaluator delegates each frame to the given
        // interpolator.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(marker, PropertyValuesHolder.ofObject(property, typeEvaluator, targetPosition, marker.getPosition()));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        // Visibility is switched on at start, which comes after the start delay, so the marker
        // stays hidden during the delay.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                marker.setVisible(true);
            }
        });
        animator.start();
    }

    /**
     * Only queues the item; nothing is drawn until startClustering, addClusteredMarkers or a
     * camera idle with listeners registered runs clustering.
     */
    public void addClusteredMarker(ClusteredTaxibeatMarker marker) {
        if (!mapReady) return;
        clusterManager.addItem(marker);
    }

    /**
     * Unlike the single-item version, this reclusters at once, so the new items appear
     * immediately.
     */
    public void addClusteredMarkers(ArrayList<ClusteredTaxibeatMarker> markers) {
        if (!mapReady) return;
        clusterManager.addItems(markers);
        clusterManager.cluster();
    }

    /**
     * Besides removing the drawn marker and its table entry, this cancels any size animation
     * stored under the marker's id.
     */
    public void removeMarker(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            googleMarker.remove();
            markerMap.remove(marker);
            clearMarkerAnimations(marker);
        }
    }

    /**
     * Looked up by id, matching how animateMarkerSize stores the animators.
     */
    private void clearMarkerAnimations(@NonNull TaxibeatMarker marker) {
        AnimatorSet animator = markerAnimators.get(marker.getId());
        if (animator != null) {
            animator.cancel();
            markerAnimators.remove(marker.getId());
        }
    }

    public void removeClusteredMarker(ClusteredTaxibeatMarker marker) {
        if (!mapReady) return;
        clusterManager.removeItem(marker);
    }

    /**
     * Removes every non-clustered marker from the map and the table; clustered items are handled
     * separately by removeClusteredMarkers.
     */
    public void removeMarkers() {
        if (!mapReady) return;
        Iterator<Entry<TaxibeatMarker, Marker>> iterator = markerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<TaxibeatMarker, Marker> entry = iterator.next();
            Marker googleMarker = entry.getValue();
            googleMarker.remove();
            // Removing through the iterator keeps the HashMap iteration valid while entries are
            // dropped.
            iterator.remove();
        }
    }

    /**
     * Matches on id rather than object equality and stops at the first match, so only one marker
     * with that id is removed; clearAnyPolygonWithMarker, by contrast, removes all markers with an
     * id.
     */
    public void removeMarker(String id) {
        if (!mapReady) return;
        Iterator<Entry<TaxibeatMarker, Marker>> iterator = markerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<TaxibeatMarker, Marker> entry = iterator.next();
            TaxibeatMarker marker = entry.getKey();
            Marker googleMarker = entry.getValue();
            if (marker.getId().equals(id)) {
                googleMarker.remove();
                iterator.remove();
                // The loop exits here, so later entries with the same id stay on the map.
                break;
            }
        }
    }

    public void removeClusteredMarkers() {
        if (!mapReady) return;
        clusterManager.clearItems();
        clusterManager.cluster();
    }

    public void startClustering() {
        if (!mapReady) return;
        clusterManager.cluster();
    }

    /**
     * The flag is cleared even before the map is ready. Info windows are reopened only for markers
     * whose model asks for them.
     */
    public void showMarkers() {
        markersHidden = false;
        if (!mapReady) return;
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            TaxibeatMarker marker = entry.getKey();
            Marker googleMarker = entry.getValue();
            googleMarker.setVisible(true);
            if (marker.isInfoVisible())
                googleMarker.showInfoWindow();
        }
    }

    /**
     * Acts only while markersHidden is true, yet it clears that shared flag even though only
     * markers with the given id are shown. For example, after hideMarkers, showMarkersByID("a")
     * shows only "a", and a later showMarkersByID("b") then does nothing because the flag is
     * already false.
     */
    public void showMarkersByID(String id) {
        if (!mapReady || !markersHidden)return;
        // Cleared before the loop, so the flag reads false even when no marker carries the id.
        markersHidden = false;
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            TaxibeatMarker marker = entry.getKey();
            if(marker.getId().equals(id)) {
                Marker googleMarker = entry.getValue();
                googleMarker.setVisible(true);
                if (marker.isInfoVisible())
                    googleMarker.showInfoWindow();
            }
        }
    }

    public void showClusteredMarkers() {
        if (!mapReady) return;
        if (clusterManager.getMarkerCollection() == null || clusterManager.getMarkerCollection().getMarkers() == null) return;
        for (Marker googleMarker : clusterManager.getMarkerCollection().getMarkers()) {
            googleMarker.setVisible(true);
        }
    }

    /**
     * Does nothing when markersHidden is already true. Because it sets that flag,
     * hideMarkersByID("a") followed by hideMarkersByID("b") hides only "a" until a show call
     * clears the flag.
     */
    public void hideMarkersByID(String id) {
        if (!mapReady || markersHidden) return;
        // This shared flag also makes animateMarkerSize a no-op afterwards, for every marker, not
        // just the hidden ones.
        markersHidden = true;
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            TaxibeatMarker marker = entry.getKey();
            if(marker.getId().equals(id)) {
                Marker googleMarker = entry.getValue();
                googleMarker.setVisible(false);
            }
        }
    }

    /**
     * The flag is set even before the map is ready; markers added later are still created visible,
     * since addMarker does not read it.
     */
    public void hideMarkers() {
        markersHidden = true;
        if (!mapReady) return;
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            Marker googleMarker = entry.getValue();
            googleMarker.setVisible(false);
        }
    }

    /**
     * Acts on the markers currently in the cluster manager's marker collection; it returns quietly
     * when that collection or its marker set is null.
     */
    public void hideClusteredMarkers() {
        if (!mapReady) return;
        if (clusterManager.getMarkerCollection() == null || clusterManager.getMarkerCollection().getMarkers() == null) return;
        for (Marker googleMarker : clusterManager.getMarkerCollection().getMarkers()) {
            googleMarker.setVisible(false);
        }
    }

    /**
     * Jumps the drawn marker to the model's current position and bearing with no animation.
     */
    public void moveMarkerPosition(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            googleMarker.setPosition(new com.google.android.gms.maps.model.LatLng( marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
            googleMarker.setRotation(marker.getBearing());
        }
    }

    /**
     * Hands the move to MarkerAnimation with a LinearFixed interpolator, taking the target
     * position and rotation from the model.
     */
    public void animateMarkerPosition(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            MarkerAnimation.animateMarker(googleMarker, new com.google.android.gms.maps.model.LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()), marker.getBearing(), new LatLngInterpolator.LinearFixed());
        }
    }

    /**
     * Skipped while markers are hidden. If this marker id already has a running animator, that
     * animator is cancelled and started again, so repeated calls restart one pulse rather than
     * stacking several, and the drawable and color of the repeated call are not used.
     */
    public void animateMarkerSize(TaxibeatMarker marker, int drawableResId, int color) {
        if (!mapReady || markersHidden) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            AnimatorSet currentAnimator = markerAnimators.get(marker.getId());
            // A finished animator is no longer started, so this test fails for it and a fresh
            // animator replaces the stored one.
            if(currentAnimator != null && currentAnimator.isStarted()) {
                currentAnimator.cancel();
                currentAnimator.start();
            } else {
                // The resource must be a layer-list drawable; any other drawable type makes this
                // cast throw ClassCastException.
                LayerDrawable shape = (LayerDrawable) getResources().getDrawable(drawableResId);
                currentAnimator = MarkerAnimation.getMarkerSizeAnimator(googleMarker, shape, color, 500, 500);
                markerAnimators.put(marker.getId(), currentAnimator);
                currentAnimator.start();
            }
        }
    }

    /**
     * Refreshes only icon and anchor from the model; position and rotation are left as they are.
     */
    public void updateMarkerIcon(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            BitmapDescriptor bitmap = findBitmapDescriptor(marker);
            if (bitmap != null) googleMarker.setIcon(bitmap);
            if (marker.getAnchor() != null) {
                googleMarker.setAnchor(marker.getAnchor().x, marker.getAnchor().y);
            }
        }
    }

    /**
     * Fits the camera to every non-clustered marker, using the radius as edge padding in pixels.
     * With no markers nothing happens. With one marker the camera centres on it at
     * DEFAULT_MAP_ZOOM, because a one-point bounds has no size to fit.
     */
    public void moveFitMarkers(final int radius) {
        if (!mapReady || !mapUILoaded) return;
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        Iterator<Entry<TaxibeatMarker, Marker>> markers = markerMap.entrySet().iterator();

        // The entry count is read before iterating, and the iterator is used only in the
        // multi-marker branch or for the single entry.
        if (markerMap.entrySet().size() == 1) {
            TaxibeatMarker entry = markers.next().getKey();
            moveToPosition(entry.getPosition(), DEFAULT_MAP_ZOOM);
        } else if (markerMap.entrySet().size() > 0) {
            while (markers.hasNext()) {
                Entry<TaxibeatMarker, Marker> entry = markers.next();
                TaxibeatMarker marker = entry.getKey();
                bounds.include(new com.google.android.gms.maps.model.LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
            }

            // newLatLngBounds with padding alone needs the map's laid-out size, so an unmeasured
            // overlay defers the move to the map-loaded callback. That call replaces the callback
            // initMap registered.
            if (mapOverlay.getMeasuredWidth() == 0 || mapOverlay.getMeasuredHeight() == 0) {
                map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius));
                    }
                });
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius));
            }
        }
    }

    /**
     * When validIds is not null, only markers whose id is in it shape the bounds. At least one
     * must match, since building empty bounds throws. With exactly one marker on the map, validIds
     * is ignored and the camera animates to that marker.
     */
    public void animateFitMarkers(final int radius, ArrayList<String> validIds, final MapCenterListener listener) {
        if (!mapReady || !mapUILoaded) return;
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        Iterator<Entry<TaxibeatMarker, Marker>> markers = markerMap.entrySet().iterator();

        // The single-marker shortcut keeps the current target logic simple but also skips the
        // listener, which is only called from the bounds branches.
        if (markerMap.entrySet().size() == 1) {
            TaxibeatMarker entry = markers.next().getKey();
            animateToPosition(entry.getPosition(), DEFAULT_MAP_ZOOM);
        } else if (markerMap.entrySet().size() > 0) {
            while (markers.hasNext()) {
                Entry<TaxibeatMarker, Marker> entry = markers.next();
                TaxibeatMarker marker = entry.getKey();
                // A null list means no filtering, so every marker is included.
                if(validIds == null || validIds.contains(marker.getId()))
                    bounds.include(new com.google.android.gms.maps.model.LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
            }

            // Same deferral as in moveFitMarkers: without a measured overlay the padded bounds
            // update cannot be computed yet.
            if (mapOverlay.getMeasuredWidth() == 0 || mapOverlay.getMeasuredHeight() == 0) {
                map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius), ANIMATE_DURATION, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // The listener gets the camera's actual target after the
                                // animation, not the centre of the bounds; a cancelled animation
                                // never reaches it.
                                if(listener != null)
                                    listener.onMapCentered(TaxibeatMap.this, new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude));
                            }
                            @Override
                            public void onCancel() {}
                        });
                    }
                });
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius), ANIMATE_DURATION, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if(listener != null)
                            listener.onMapCentered(TaxibeatMap.this, new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude));
                    }
                    @Override
                    public void onCancel() {}
                });
            }
        }
    }

    /**
     * Convenience overloads: no filtering and no centre listener.
     */
    public void animateFitMarkers(final int radius) {
        animateFitMarkers(radius, null, null);
    }

    public void animateFitMarkers(final int radius, ArrayList<String> validIds) {
        animateFitMarkers(radius, validIds, null);
    }

    /**
     * Moves the camera target to the marker while keeping zoom, tilt and bearing; markers not on
     * the map are ignored. There is no mapReady check, so it relies on the marker table already
     * existing.
     */
    public void anchorMapToMarker(TaxibeatMarker marker) {
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(from(marker.getPosition())));
        }
    }

    /**
     * On completion the listener receives the model's position instead of a value read back from
     * the camera; a cancelled animation calls nothing.
     */
    public void animateAnchorMapToMarker(final TaxibeatMarker marker, final MapCenterListener listener) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(from(marker.getPosition())), ANIMATE_DURATION, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // The listener is optional; a null listener just means no notification.
                    if (listener != null) listener.onMapCentered(TaxibeatMap.this, marker.getPosition());
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    public void animateAnchorMapToMarker(final TaxibeatMarker marker) {
        animateAnchorMapToMarker(marker, null);
    }

    /**
     * A null position is ignored; like anchorMapToMarker this has no readiness check.
     */
    public void anchorMapToLatLng(LatLng latLng) {
        if (latLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(from(latLng)));
        }
    }

    /**
     * A null position is ignored. The listener receives the requested position once the animation
     * finishes, and it is not called on cancel.
     */
    public void animateAnchorMapToLatLng(final LatLng latLng, final MapCenterListener listener) {
        if (!mapReady) return;
        if (latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(from(latLng)), ANIMATE_DURATION, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (listener != null)
                        listener.onMapCentered(TaxibeatMap.this, latLng);
                }
                @Override
                public void onCancel() { }
            });
        }
    }

    public void animateAnchorMapToLatLng(final LatLng latLng) {
        animateAnchorMapToLatLng(latLng, null);
    }

    /**
     * Fits the camera to the union of all vertices of all drawn polygons. If the overlay has not
     * been measured yet, the animation waits for the map-loaded callback.
     */
    public void animatePolygonFitMarkers(final int radius) {
        // Nothing is done before the map is ready or when there are no polygons.
        if (!mapReady || polygonMap.isEmpty()) return;
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (Entry<TaxibeatPolygon, Polygon> entry : polygonMap.entrySet()) {
            TaxibeatPolygon polygon = entry.getKey();
            for (int i = 0; i < polygon.getPoints().size(); i++) {
                bounds.include(new com.google.android.gms.maps.model.LatLng(polygon.getPoints().get(i).getLatitude(), polygon.getPoints().get(i).getLongitude()));
            }
        }

        if (mapOverlay.getMeasuredWidth() == 0 || mapOverlay.getMeasuredHeight() == 0) {
            map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Setting a new loaded callback replaces the one from initMap. Without this
                    // call mapUILoaded would stay false and listeners would never get
                    // onMapUILoaded.
                    if (!mapUILoaded) googleMapCallbacks.onMapLoaded();
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius), ANIMATE_DURATION, null);
                }
            });
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), radius), ANIMATE_DURATION, null);
        }
    }

    /**
     * Uses an explicit width and height for the bounds fit instead of the map's own size. The map
     * table must hold at least one marker, because empty bounds cannot be built. Unlike the other
     * fits there is no mapUILoaded check.
     */
    public void animateFitMarkers(final int radius, final int width, final int height) {
        if (!mapReady) return;
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            TaxibeatMarker marker = entry.getKey();
            bounds.include(new com.google.android.gms.maps.model.LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));

        }
        if (mapOverlay.getMeasuredWidth() == 0 || mapOverlay.getMeasuredHeight() == 0) {
            map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (!mapUILoaded) googleMapCallbacks.onMapLoaded();
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, radius), ANIMATE_DURATION, null);
                }
            });
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, radius), ANIMATE_DURATION, null);
        }
    }

    /**
     * Both projection helpers work in screen pixels of the current camera, so results change
     * whenever the camera moves; the map must be ready.
     */
    public Point mapLatLngToPoint(LatLng latLng) {
        return map.getProjection().toScreenLocation(new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude()));
    }

    public LatLng mapPointToLatLng(Point point) {
        com.google.android.gms.maps.model.LatLng pointTranslated = map.getProjection().fromScreenLocation(point);
        return new LatLng(pointTranslated.latitude, pointTranslated.longitude);
    }

    /**
     * Animates into a close street-level view over the marker: zoom 19, tilt 89, at the given
     * bearing. routeMode makes calls during a running animation do nothing, and both finish and
     * cancel release it.
     */
    public void animateOverMarker(TaxibeatMarker marker, float bearing) {
        if (!mapReady) return;
        if (routeMode) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            routeMode = true;
            // The target comes from the drawn Google marker, not the model, so a model position
            // not yet pushed with moveMarkerPosition is not used.
            CameraPosition position = new CameraPosition.Builder().target(googleMarker.getPosition()).zoom(19f).tilt(89f).bearing(bearing).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position), ANIMATE_DURATION, new CancelableCallback() {
                @Override
                public void onFinish() {
                    routeMode = false;
                }

                @Override
                public void onCancel() {
                    routeMode = false;

                }
            });
        }
    }

    /**
     * Shifts a position by a pixel offset on screen. For example, if the centre projects to (540,
     * 960), an offset of (0, 100) returns the position shown at (540, 1060), 100 px further down.
     */
    public LatLng mapCenterThroughtProjection(LatLng center, int x, int y) {
        Projection proj = map.getProjection();
        Point mapCenter = proj.toScreenLocation(new com.google.android.gms.maps.model.LatLng(center.getLatitude(), center.getLongitude()));
        mapCenter.offset(x, y);
        com.google.android.gms.maps.model.LatLng latLong = proj.fromScreenLocation(mapCenter);
        return new LatLng(latLong.latitude, latLong.longitude);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        if (!mapReady) return;
        map.setInfoWindowAdapter(adapter);
    }

    /**
     * Opens the info window of every marker whose model asks for one. The map shows only one info
     * window at a time, so with several such markers the last one reached in HashMap order stays
     * open.
     */
    public void showInfoWindows() {
        if (!mapReady) return;
        for (Entry<TaxibeatMarker, Marker> entry : markerMap.entrySet()) {
            if (entry.getKey().isInfoVisible())
                showInfoWindowFor(entry.getKey());
        }
    }

    public void showInfoWindowFor(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null) {
            showAnchoredInfoWindow(marker, googleMarker);
        }
    }

    public void hideInfoWindow(TaxibeatMarker marker) {
        if (!mapReady) return;
        Marker googleMarker = getMarkerFrom(marker);
        if (googleMarker != null)
            googleMarker.hideInfoWindow();
    }

    /**
     * Creates the Google polyline hidden if polylines are currently hidden. The Google polyline id
     * is then written back onto the model.
     */
    public void addPolyline(TaxibeatPolyline polyline) {
        if (!mapReady) return;
        PolylineOptions polylineOptions = new PolylineOptions();
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            LatLng point = polyline.getPoints().get(i);
            polylineOptions.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
        }
        polylineOptions.color(polyline.getColor());
        polylineOptions.width(polyline.getWidth());
        polylineOptions.visible(!polylinesHidden);
        Polyline googlePolyline = map.addPolyline(polylineOptions);
        // setId runs before the model is used as a key, so the model's state when stored already
        // includes the id.
        polyline.setId(googlePolyline.getId());
        polylineMap.put(polyline, googlePolyline);
    }

    /**
     * Membership is tested by the model's equals and hashCode; before the map is ready the answer
     * is always false.
     */
    public boolean hasPolyline(TaxibeatPolyline polyline) {
        if(!mapReady) return false;
        return polylineMap.containsKey(polyline);
    }

    /**
     * Converts the domain points to Google LatLng and delegates to PolyUtil.containsLocation,
     * passing geodesic through.
     */
    public boolean isInsidePolygon(LatLng position, List<LatLng> points, boolean geodesic) {
        if (!mapReady) return false;
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position.getLongitude());
        List<com.google.android.gms.maps.model.LatLng> boundaries = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            boundaries.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
        }
        return PolyUtil.containsLocation(latLng, boundaries, geodesic);
    }

    /**
     * Tests the position against the points of the drawn polyline, with
     * METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE as the tolerance argument; a polyline that is not on
     * the map gives false.
     */
    public boolean isPolyLineValid(LatLng currentPosition, TaxibeatPolyline polyline) {
        if(!mapReady) return false;
        Polyline googlePolyline = polylineMap.get(polyline);
        if (googlePolyline != null) {
            return PolyUtil.isLocationOnPath(new com.google.android.gms.maps.model.LatLng(currentPosition.getLatitude(), currentPosition.getLongitude()), googlePolyline.getPoints(), false, METERS_LIMIT_TO_REDRAW_NAVIGATION_ROUTE);
        }
        return false;
    }

    /**
     * True as soon as one vertex lies inside the visible bounds, so a polygon that covers the
     * whole view with every vertex off screen counts as not visible. The polygon must have been
     * added, since its Google object is used directly.
     */
    public boolean isPolygonVisibleInMap(TaxibeatPolygon polygon) {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLngBounds bounds2 = map.getProjection().getVisibleRegion().latLngBounds;
        Polygon googlePolygon = polygonMap.get(polygon);
        for (int i = 0; i < googlePolygon.getPoints().size(); i++) {
            if (bounds2.contains(googlePolygon.getPoints().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the drawn line and its table entry; unknown polylines are ignored.
     */
    public void removePolyLine(TaxibeatPolyline polyline) {
        if (!mapReady) return;
        if (polylineMap.containsKey(polyline)) {
            Polyline googlePolyline = polylineMap.get(polyline);
            googlePolyline.remove();
            polylineMap.remove(polyline);
        }
    }

    /**
     * The flag changes even before the map is ready, so it also decides the visibility of
     * polylines added later.
     */
    public void showPolyLines() {
        polylinesHidden = false;
        if (!mapReady) return;
        for (Entry<TaxibeatPolyline, Polyline> entry : polylineMap.entrySet()) {
            Polyline googlePolyline = entry.getValue();
            googlePolyline.setVisible(true);
        }
    }

    public void hidePolyLines() {
        polylinesHidden = true;
        if (!mapReady) return;
        for (Entry<TaxibeatPolyline, Polyline> entry : polylineMap.entrySet()) {
            Polyline googlePolyline = entry.getValue();
            googlePolyline.setVisible(false);
        }
    }

    /**
     * Polygons are always created visible; hidePolygones has no stored flag of its own.
     */
    public void addPolygon(TaxibeatPolygon polygon) {
        if (!mapReady) return;
        PolygonOptions polygonOPtion = new PolygonOptions();
        for (int i = 0; i < polygon.getPoints().size(); i++) {
            LatLng point = polygon.getPoints().get(i);
            polygonOPtion.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
        }
        polygonOPtion.fillColor(polygon.getFillColor());
        polygonOPtion.strokeWidth(polygon.getStrokeWidth());
        polygonOPtion.strokeColor(polygon.getStrokeColor());
        Polygon googlePolygon = map.addPolygon(polygonOPtion);
        polygonMap.put(polygon, googlePolygon);
    }

    /**
     * True when any polygon is tracked; checkAndClearPolygon uses it to skip work when there are
     * none.
     */
    public boolean hasPolygon() {
        if (!mapReady) return false;
        return !polygonMap.isEmpty();
    }

    public void removePolygon(TaxibeatPolygon polygon) {
        if (!mapReady) return;
        if (polygonMap.containsKey(polygon)) {
            Polygon googlePolygon = polygonMap.get(polygon);
            googlePolygon.remove();
            polygonMap.remove(polygon);
        }
    }

    public void showPolygones() {
        if (!mapReady) return;
        for (Entry<TaxibeatPolygon, Polygon> entry : polygonMap.entrySet()) {
            Polygon googlePolygon = entry.getValue();
            googlePolygon.setVisible(true);
        }
    }

    public void hidePolygones() {
        if (!mapReady) return;
        for (Entry<TaxibeatPolygon, Polygon> entry : polygonMap.entrySet()) {
            Polygon googlePolygon = entry.getValue();
            googlePolygon.setVisible(false);
        }
    }

    /**
     * Only the target is set on the camera builder here. The one-argument animateToPosition, by
     * contrast, passes the current zoom explicitly.
     */
    public void moveToPosition(LatLng position) {
        if (!mapReady) return;
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position.getLongitude())).build()));
    }

    public void moveToPosition(LatLng position, float zoom) {
        if (!mapReady) return;
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position.getLongitude())).zoom(zoom).build()));
    }

    /**
     * Keeps the current zoom by reading it with getZoom and placing it in the new camera position.
     */
    public void animateToPosition(LatLng position) {
        if (!mapReady) return;
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position.getLongitude())).zoom(getZoom()).build()), ANIMATE_DURATION, null);
    }

    public void animateToPosition(LatLng position, float zoom) {
        if (!mapReady) return;
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position.getLongitude())).zoom(zoom).build()), ANIMATE_DURATION, null);
    }

    public void zoomTo(float zoom) {
        if (!mapReady) return;
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    public void animateZoomTo(float zoom) {
        if (!mapReady) return;
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom), ANIMATE_DURATION, null);
    }

    public void zoomIn() {
        if (!mapReady) return;
        map.animateCamera(CameraUpdateFactory.zoomIn(), ANIMATE_DURATION, null);
    }

    /**
     * zoomBy with a focus point keeps that screen point fixed while zooming out by one level.
     */
    public void zoomOutFromPoint(Point point) {
        if (!mapReady) return;
        map.animateCamera(CameraUpdateFactory.zoomBy(-1, point), ANIMATE_DURATION, null);
    }

    /**
     * Runs once from onMapReady. The order matters: map and mapReady are set first, the overlay's
     * gesture state is created next, and the tables and cluster manager exist before any callback
     * that uses them is registered.
     */
    @SuppressWarnings("MissingPermission")
    private void initMap(GoogleMap map) {
        this.map = map;
        mapReady = true;
        // The overlay's detector and last-down point are created here; touches before this point
        // pass straight through because handleDispatchTouch checks map first.
        mapOverlay.init();
        markerMap = new HashMap<>();
        polylineMap = new HashMap<>();
        polygonMap = new HashMap<>();
        markerAnimators = new HashMap<>();
        // The cluster manager is not registered as the camera idle listener. GoogleMapCallbacks
        // forwards idle events to it, and only while a listener is registered.
        clusterManager = new ClusterManager<>(getContext(), this.map);
        clusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<ClusteredTaxibeatMarker>());
        clusterManager.setRenderer(new ClusterRenderer(getContext(), this.map, clusterManager));
        // Cluster transitions are not animated, so clusters swap in place when reclustering.
        clusterManager.setAnimation(false);
        // The overlay detaches and reattaches this idle listener during presses and pinches, so
        // this is only the initial registration.
        this.map.setOnCameraIdleListener(googleMapCallbacks);
        this.map.setOnCameraMoveCanceledListener(googleMapCallbacks);
        this.map.setOnCameraMoveStartedListener(googleMapCallbacks);
        this.map.setOnCameraMoveListener(googleMapCallbacks);
        this.map.setOnMarkerClickListener(googleMapCallbacks);
        this.map.setOnMapLoadedCallback(googleMapCallbacks);
        // Built-in zoom, rotate and tilt gestures and all map widgets are switched off; pinch and
        // double-tap zoom are handled by MapOverlay instead, and scrolling is left to enableTouch
        // and disableTouch.
        disableTouchEvents();
        this.map.setBuildingsEnabled(shouldShowBuildings);
        // A style that fails to load is ignored and the map keeps its default style.
        try {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        } catch (Exception e) {
            // Do nothing
        }

        // Applies the stored touch flag last, after the overlay and callbacks exist, since both
        // branches use them.
        if (isTouchEnabled()) enableTouch();
        else disableTouch();
    }

    /**
     * Scroll gestures are deliberately left out here; enableTouch and disableTouch own that
     * setting.
     */
    private void disableTouchEvents() {
        this.map.getUiSettings().setZoomGesturesEnabled(false);
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        this.map.getUiSettings().setTiltGesturesEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
    }
    
    /**
     * Touch turns on as a set: the click listener, scroll gestures and the overlay's own pinch,
     * double-tap and press handling; disableTouch turns all three off.
     */
    private void enableTouch() {
        map.setOnMapClickListener(googleMapCallbacks);
        map.getUiSettings().setScrollGesturesEnabled(true);
        mapOverlay.setCustomTouchEnabled(true);
    }

    private void disableTouch() {
        map.setOnMapClickListener(null);
        map.getUiSettings().setScrollGesturesEnabled(false);
        mapOverlay.setCustomTouchEnabled(false);
    }

    /**
     * Picks the icon for a marker. Flat markers get their bitmap scaled to the current zoom.
     * Otherwise a resource icon is used, and failing that a stored bitmap. Null means the caller
     * keeps the default icon.
     */
    private BitmapDescriptor findBitmapDescriptor(TaxibeatMarker marker) {
        BitmapDescriptor descriptor = null;
        if (marker.isFlat()) {
            // The bitmap is decoded from the resource only when the marker has none yet, so later
            // calls reuse the cached bitmap and a changed resource id has no effect.
            marker.setMarkerBitmap(findMarkerBitmap(marker));
            // Setting the resource id to -1 means the cluster renderer, which skips -1, uses only
            // the bitmap for this marker.
            marker.setMarkerIcon(-1);
            // Scaled with getZoom at the time of adding; handleResizeMarkers rescales it as the
            // camera zooms.
            descriptor = BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getMarkerBitmap(), getZoom()));
        } else if (marker.hasResourceIcon()) {
            descriptor = BitmapDescriptorFactory.fromResource(marker.getMarkerIcon());
        } else {
            if (marker.getMarkerBitmap() != null) {
                descriptor = BitmapDescriptorFactory.fromBitmap(marker.getMarkerBitmap());
            }
        }
        return descriptor;
    }

    /**
     * Returns null for markers never added, and throws before initMap because the table is still
     * null.
     */
    private Marker getMarkerFrom(TaxibeatMarker marker) {
        return markerMap.get(marker);
    }

    /**
     * Decodes the marker's resource only once and caches the bitmap on the model for later
     * resizing.
     */
    private Bitmap findMarkerBitmap(TaxibeatMarker marker) {
        if (marker.getMarkerBitmap() == null)
            marker.setMarkerBitmap(BitmapFactory.decodeResource(getResources(), marker.getMarkerIcon()));
        return marker.getMarkerBitmap();
    }

    /**
     * Scales both axes by 0.75 × zoom / maximum zoom. For example, at zoom 18 with a maximum of 21
     * the factor is about 0.643, so a 100 px icon becomes about 64 px; at maximum zoom it is 75 %.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, float zoom) {
        final float scaleX = .75f * zoom / map.getMaxZoomLevel();
        final float scaleY = .75f * zoom / map.getMaxZoomLevel();
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Rescales flat markers only when the zoom differs from lastZoom by at least half a level.
     * From lastZoom 15.0, a zoom of 15.3 changes nothing, while 15.6 rescales every flat marker.
     */
    private void handleResizeMarkers(float zoom) {
        // lastZoom is the zoom stored by the previous onCameraMove, so small steps while zooming
        // can add up until one call passes the threshold.
        if (Math.abs(lastZoom - zoom) >= .5f) {
            for (Entry<TaxibeatMarker, Marker> marker : markerMap.entrySet()) {
                TaxibeatMarker taxibeatMarker = marker.getKey();
                if (taxibeatMarker.isFlat()) {
                    Bitmap bitmap = findMarkerBitmap(taxibeatMarker);
                    if (bitmap != null) marker.getValue().setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(bitmap, zoom)));
                }
            }
        }
    }

    /**
     * Safe to call before the map is ready: a null table simply means the marker is not added.
     */
    public boolean isMarkerAdded(@NonNull TaxibeatMarker marker) {
        return markerMap != null  && getMarkerFrom(marker) != null;
    }

    private void showAnchoredInfoWindow(TaxibeatMarker marker, Marker googleMarker) {
        PointF anchor = calculateInfoWindowAnchor(marker);
        googleMarker.setInfoWindowAnchor(anchor.x, anchor.y);
        googleMarker.showInfoWindow();
    }

    /**
     * Computes the info-window anchor as a fraction of the icon from the marker's bearing. Bearing
     * 0 gives (0.5, 0), the top centre. Bearing 90 gives (0, 0.5), the left middle. Bearing 180
     * gives (0.5, 1), the bottom centre.
     */
    private PointF calculateInfoWindowAnchor(TaxibeatMarker marker) {
        float dx = (float) (0.5f + 0.5f * Math.sin(-marker.getBearing() * Math.PI / 180));
        float dy = (float) (-(-0.5f + 0.5f * Math.cos(-marker.getBearing() * Math.PI / 180)));
        return new PointF(dx, dy);
    }

    /**
     * The marker must already be on the map; its drawn position is projected to screen pixels.
     */
    public Point calculateMarkerWindownPosition(TaxibeatMarker marker) {
        Marker googleMarker = getMarkerFrom(marker);
        Projection proj = map.getProjection();
        return proj.toScreenLocation(googleMarker.getPosition());
    }

    /**
     * The map must be ready, since getCenter returns null before that and the result is used
     * directly.
     */
    public Point calculateCenterPositionOnScreen() {
        LatLng center = getCenter();
        Projection proj = map.getProjection();
        return proj.toScreenLocation(new com.google.android.gms.maps.model.LatLng(center.getLatitude(), center.getLongitude()));
    }

    /**
     * Ground distance in metres between two positions, computed by Location.distanceBetween;
     * onCameraMove reports it to listeners.
     */
    private float distance(LatLng latlng1, LatLng latlng2) {
        float[] distances = new float[1];
        Location.distanceBetween(latlng1.getLatitude(), latlng1.getLongitude(), latlng2.getLatitude(), latlng2.getLongitude(), distances);
        return distances[0];
    }

    /**
     * Null stays null, so a null position passed to newLatLng would surface there rather than
     * here.
     */
    private com.google.android.gms.maps.model.LatLng from(LatLng latLng) {
        if (latLng == null) return null;
        return new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    private boolean hasRegisteredListeners() {
        return !this.listeners.isEmpty();
    }

    public void removeListener(MapListener listener) {
        this.listeners.remove(listener);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void setShouldClearPolygons(boolean clearPolygons) {
        shouldClearPolygons = clearPolygons;
    }

    /**
     * Only stored; initMap reads it once when the map arrives.
     */
    public void setShouldShowBuildings(boolean shouldShowBuildings) {
        this.shouldShowBuildings = shouldShowBuildings;
    }

    /**
     * Runs on camera idle when a listener is registered; it removes polygons only if some exist
     * and clearing is enabled.
     */
    private void checkAndClearPolygon() {
        if(hasPolygon() && shouldClearPolygons) {
            clearAnyPolygonVisibleInMap();            
        }
    }

    /**
     * Tests whether the current camera target lies inside the given outline, always with geodesic
     * edges. Each point is copied into a new LatLng built from latitude and longitude only.
     */
    public boolean isInsidePolygon(List<com.google.android.gms.maps.model.LatLng> boundaries) {
        if (!mapReady) return false;
        CameraPosition cameraPosition = map.getCameraPosition();
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        List<com.google.android.gms.maps.model.LatLng> withoutAltitude = new ArrayList<>();
        for (int i = 0; i < boundaries.size(); i++) {
            withoutAltitude.add(new com.google.android.gms.maps.model.LatLng(boundaries.get(i).latitude, boundaries.get(i).longitude));
        }
        return PolyUtil.containsLocation(latLng, withoutAltitude, true);
    }

    /**
     * True if any vertex lies in the visible region; an outline covering the whole screen with no
     * vertex on it returns false.
     */
    public boolean isPolygonVisibleInMap(Polygon googlePolygon) {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        for (int i = 0; i < googlePolygon.getPoints().size(); i++) {
            if (bounds.contains(googlePolygon.getPoints().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each polygon that neither contains the camera target nor has a vertex in the visible
     * region. Polygons the camera is inside, or that show a vertex on screen, are kept.
     */
    public void clearAnyPolygonVisibleInMap() {
        Iterator<Entry<TaxibeatPolygon, Polygon>> iterator = polygonMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Polygon googlePolygon = iterator.next().getValue();
            // A polygon around the camera target is kept even when none of its vertices are on
            // screen.
            if(!isInsidePolygon(googlePolygon.getPoints())) {
                for (int i = 0; i < googlePolygon.getPoints().size(); i++) {
                    if(!isPolygonVisibleInMap(googlePolygon)) {
                        googlePolygon.remove();
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears every polygon regardless of the id, resets markersHidden, then removes every marker
     * carrying the id, not just the first. It returns early only before the map is ready, when the
     * tables do not exist yet.
     */
    public void clearAnyPolygonWithMarker(String id) {
        if(polygonMap == null) return;
        // The entries are removed from the map first and the table is cleared after the loop, so
        // iteration never runs over a changing table.
        for (Entry<TaxibeatPolygon, Polygon> entry : polygonMap.entrySet()) {
            Polygon googlePolygon = entry.getValue();
            googlePolygon.remove();
        }
        polygonMap.clear();
        markersHidden = false;
        // Unlike removeMarker(String), this loop has no break, so duplicates sharing the id are
        // all removed.
        Iterator<Entry<TaxibeatMarker, Marker>> iterator = markerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<TaxibeatMarker, Marker> entry = iterator.next();
            TaxibeatMarker marker = entry.getKey();
            Marker googleMarker = entry.getValue();
            if (marker.getId().equals(id)) {
                googleMarker.remove();
                iterator.remove();
            }
        }
    }

    /**
     * Chooses icons for clustered items and cluster markers from the wrapped TaxibeatMarker, and
     * decides when items are grouped.
     */
    public class ClusterRenderer extends DefaultClusterRenderer<ClusteredTaxibeatMarker> {

        public ClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusteredTaxibeatMarker> clusterManager) {
            super(context, map, clusterManager);
        }

        /**
         * A resource icon is applied unless the id is -1. A stored bitmap is applied afterwards,
         * so when both exist the bitmap wins.
         */
        @Override
        protected void onBeforeClusterItemRendered(ClusteredTaxibeatMarker item, MarkerOptions markerOptions) {
            if (item.getMarker().getMarkerIcon() != -1) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getMarker().getMarkerIcon()));
            }
            if (item.getMarker().getMarkerBitmap() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getMarker().getMarkerBitmap()));
            }
        }

        /**
         * A cluster takes the icon of the first item its iterator returns, so a group looks like
         * one of its members rather than showing a count.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<ClusteredTaxibeatMarker> cluster, MarkerOptions markerOptions) {
            Iterator<ClusteredTaxibeatMarker> iterator = cluster.getItems().iterator();
            if (iterator.hasNext()) {
                ClusteredTaxibeatMarker item = iterator.next();
                if (item.getMarker().getMarkerIcon() != -1) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getMarker().getMarkerIcon()));
                }
                if (item.getMarker().getMarkerBitmap() != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getMarker().getMarkerBitmap()));
                }
            }
        }

        /**
         * Any group of two or more items is drawn as a cluster; a lone item is drawn as itself.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<ClusteredTaxibeatMarker> cluster) {
            return cluster.getSize() > 1;
        }
    }

    /**
     * One object receives every map callback registered in initMap, plus the snapshot result. The
     * overlay removes it as idle listener during presses and pinches and puts it back afterwards,
     * which holds back settle events while the user is touching.
     */
    private class GoogleMapCallbacks implements OnMapReadyCallback, OnMapClickListener, OnCameraIdleListener, OnCameraMoveStartedListener, OnCameraMoveListener, OnCameraMoveCanceledListener, OnMarkerClickListener, OnMapLoadedCallback, SnapshotReadyCallback {

        /**
         * Emits a zoom event when the zoom differs from lastZoom, then a settle to every listener.
         * It records the zoom and time for the overlay's double tap and scale-end debounce.
         */
        @Override
        public void onCameraIdle() {
            float zoom = getZoom();
            // lastZoom is not updated here, so it still holds the value from the last camera move.
            if (zoom != lastZoom) {
                handleResizeMarkers(zoom);
                for (MapListener listener : listeners) {
                    listener.onZoom(zoom);
                }
            }
            // Double tap adds one level to this stored zoom, so it has to follow the settled
            // camera rather than the zoom at the start of the last pinch.
            mapOverlay.currentZoom = zoom;
            // The scale-end runnable compares against this time so that it does not send a second
            // settle for the same gesture.
            lastSettleTime = System.currentTimeMillis();
            for (MapListener listener : listeners) {
                listener.onSettle();
            }
            // Cluster re-rendering and polygon clearing run on idle only while at least one
            // MapListener is registered.
            if (hasRegisteredListeners()) {
                clusterManager.onCameraIdle();
                checkAndClearPolygon();
            }
        }

        /**
         * Tells listeners whether the move was started by a user gesture, using the REASON_GESTURE
         * constant inherited from OnCameraMoveStartedListener.
         */
        @Override
        public void onCameraMoveStarted(int reason) {
            for (MapListener listener : listeners) {
                // Programmatic camera moves, such as the fit and anchor methods, report false
                // here.
                listener.onMoveStart(reason == REASON_GESTURE);
            }
        }

        @Override
        public void onCameraMoveCanceled() {
            // Do nothing
        }

        /**
         * Called repeatedly while the camera moves. Each call compares against the previous call's
         * zoom and target, so onMove reports the metres covered since the last callback, not since
         * the move began.
         */
        @Override
        public void onCameraMove() {
            float zoom = getZoom();
            LatLng current = getCenter();

            if (zoom != lastZoom) {
                handleResizeMarkers(zoom);
                for (MapListener listener : listeners) {
                    listener.onZoom(zoom);
                }
            }

            // lastTarget is null before the first callback, so the first move reports no distance.
            if (lastTarget != null && !current.equals(lastTarget)) {
                for (MapListener listener : listeners) {
                    listener.onMove(distance(lastTarget, current));
                }
            }

            // Both values are stored after the events are sent, so the comparisons above use the
            // previous frame.
            lastZoom = zoom;
            lastTarget = current;
        }

        /**
         * A click on the map reopens the info windows whose models ask for them; it is registered
         * only while touch is enabled.
         */
        @Override
        public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
            showInfoWindows();
        }

        @Override
        @SuppressWarnings("MissingPermission")
        public void onMapReady(GoogleMap map) {
            initMap(map);
            for (MapListener listener : listeners) {
                listener.onMapReady();
            }
        }

        /**
         * Returning true consumes the click, so the map's default marker-click behaviour does not
         * run; the requested info windows are shown instead.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            showInfoWindows();
            return true;
        }

        /**
         * Replayed by addListener for listeners added later; the deferred polygon and bounds fits
         * also call this directly when they replace this callback.
         */
        @Override
        public void onMapLoaded() {
            mapUILoaded = true;
            for (MapListener listener : listeners) {
                listener.onMapUILoaded();
            }
        }

        /**
         * A result with no stored listener is dropped.
         */
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            if (snapshotListener != null)
                snapshotListener.onSnapshotReady(bitmap);
        }
    }

    /**
     * Frame around the map view that watches every touch before the map gets it. It handles pinch
     * zoom and double-tap zoom itself, since those map gestures are disabled, and turns a press
     * held for 100 ms into onTouch and its end into onRelease. The Google logo image is drawn on
     * top.
     */
    private class MapOverlay extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Runs when a finger has stayed down for 100 ms without an up or cancel. It detaches the
         * idle listener, so settles are held back while the user holds the map, and tells
         * listeners a touch began.
         */
        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // handleActionUp and handleScaleEnd reattach the idle listener; until then camera
                // idles produce no settle, zoom or cluster updates.
                map.setOnCameraIdleListener(null);
                for (MapListener listener : listeners) {
                    listener.onTouch();
                }
                // A null handler tells handleActionUp that this runnable already fired, so that up
                // must send onRelease.
                handler = null;
            }
        };

        /**
         * This and lastUpTime are wall-clock milliseconds, used only to measure gaps against the
         * system double-tap timeout.
         */
        private long lastDownTime;

        private long lastUpTime;

        /**
         * Measured in the scale detector's event time, not wall-clock time, and used only to space
         * pinch zoom steps at least 10 ms apart.
         */
        private long lastZoomTime;

        private ViewConfiguration configuration;

        private boolean customTouchEnabled = true;

        private PointF lastDownPoint;

        /**
         * Zero means no baseline yet: the next scale callback only records the factor instead of
         * zooming.
         */
        private float previousScaleFactor;

        /**
         * The zoom the overlay believes the map has. It is set at pinch start, after each pinch
         * step, on double tap, and from onCameraIdle.
         */
        private float currentZoom;

        /**
         * Non-null only from a finger down until either the press timer fires or the finger lifts.
         */
        private Handler handler;

        /**
         * Set on down when this down follows the previous one closely enough in time and place;
         * the up then decides whether a double-tap zoom happens.
         */
        private boolean doubleTapped;

        private ScaleGestureDetector scaleGestureDetector;

        private ImageView googleLogoOverlay;


        /**
         * The logo image is 69 × 32 dp at the bottom left; it is created here but only added as a
         * child when the overlay is attached.
         */
        public MapOverlay(Context context) {
            super(context);
            googleLogoOverlay = new ImageView(context);
            // Adding the image on attach, after onCreateView has added the map view, makes it the
            // later child, so the frame draws it above the map.
            LayoutParams imgParams = new LayoutParams(ViewUtils.dpToPx(getResources(), 60f + 9f), ViewUtils.dpToPx(getResources(), 32f));
            imgParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            googleLogoOverlay.setLayoutParams(imgParams);
            googleLogoOverlay.setScaleType(ScaleType.FIT_XY);
            googleLogoOverlay.setImageResource(R.drawable.google_overlay);
        }

        /**
         * The logo image is added here rather than in the constructor, after the map view, so it
         * sits on top.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            addView(googleLogoOverlay);
        }

        /**
         * Called from initMap; the detector and last-down point must exist before
         * handleDispatchTouch uses them, which its map null check guarantees.
         */
        public void init() {
            lastDownPoint = new PointF();
            configuration = ViewConfiguration.get(getContext());
            scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        }

        /**
         * Uses the map padding as the logo's margins. With bottom-left gravity only the left and
         * bottom values move it.
         */
        public void setContentPadding(int left, int top, int right, int bottom) {
            LayoutParams params = (LayoutParams) googleLogoOverlay.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            googleLogoOverlay.setLayoutParams(params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return handleDispatchTouch(ev);
        }

        /**
         * Never takes events away from the map view; all custom handling happens in
         * dispatchTouchEvent, which always sees them first.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            return false;
        }

        /**
         * handleScale always returns false, so the detector keeps measuring from the start of the
         * gesture and getScaleFactor is a running total. Differences between consecutive totals
         * give the step sizes.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return handleScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return handleScaleStart();
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            handleScaleEnd();
        }

        public void setCustomTouchEnabled(boolean customTouchEnabled) {
            this.customTouchEnabled = customTouchEnabled;
        }

        public boolean isCustomTouchEnabled() {
            return customTouchEnabled;
        }

        /**
         * Falls back to plain dispatch when the map is not ready or custom touch is off. Otherwise
         * every event first goes to the scale detector, and during a pinch it is withheld from the
         * map view.
         */
        private boolean handleDispatchTouch(MotionEvent event) {
            if (map == null || !isCustomTouchEnabled()) return super.dispatchTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
            // During a pinch the map view gets none of the events, so its own scrolling cannot
            // fight the zoom applied in handleScale.
            if (isScaling()) return false;
            handleEvent(event);
            return super.dispatchTouchEvent(event);
        }

        /**
         * Sorts events by masked action, so secondary-finger downs and ups are ignored here and
         * left to the scale detector.
         */
        private void handleEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handleActionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleActionMove(event);
                    break;
                // A cancel is handled like a lift, so the press timer is cleared and the idle
                // listener restored even when the gesture is taken away.
                case MotionEvent.ACTION_CANCEL:
                    handleActionUp(event);
                    break;
            }
        }

        /**
         * Starts the 100 ms press timer and decides whether this down could be a second tap. The
         * comparison must come before lastDownTime and lastDownPoint are overwritten, since it
         * measures against the previous down.
         */
        private void handleActionDown(MotionEvent event) {
            handler = new Handler();
            handler.postDelayed(runnable, 100L);
            // For example, two downs 150 ms apart at the same spot count as a double-tap start
            // when 150 ms is within the system double-tap timeout.
            if (isDoubleTapDown(event))
                doubleTapped = true;
            else
                doubleTapped = false;
            lastDownTime = System.currentTimeMillis();
            lastDownPoint.set(event.getX(), event.getY());
        }

        /**
         * A completed double tap cancels the press timer and zooms in without any release event.
         * Any other up restores the idle listener. It then either cancels a pending timer, for a
         * quick tap with no events, or sends onRelease when the timer had fired, so onTouch and
         * onRelease always come in pairs.
         */
        private void handleActionUp(MotionEvent event) {
            // The up must come soon after the previous up and near this gesture's down point.
            if (doubleTapped && isDoubleTapUp(event)) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                handleDoubleTap();
            } else {
                // Restores settle reporting held back by the press timer or by handleScaleStart.
                map.setOnCameraIdleListener(googleMapCallbacks);
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                } else {
                    for (MapListener listener : listeners) {
                        listener.onRelease();
                    }
                }

            }
            lastUpTime = System.currentTimeMillis();
        }

        /**
         * Detaches the idle listener for the whole pinch, so intermediate camera moves do not emit
         * settles. It takes the starting zoom from the camera and returns true so the detector
         * proceeds with the gesture.
         */
        private boolean handleScaleStart() {
            map.setOnCameraIdleListener(null);
            currentZoom = map.getCameraPosition().zoom;
            previousScaleFactor = 0;
            return true;
        }

        /**
         * The first callback only stores the starting factor. Later callbacks add the change in
         * factor, weighted by calculateDiff, to currentZoom and move the camera directly without
         * animation.
         */
        private boolean handleScale(ScaleGestureDetector detector) {
            if (previousScaleFactor == 0f) {
                previousScaleFactor = detector.getScaleFactor();
            } else {
                // Steps closer than 10 ms are skipped. Because previousScaleFactor is not updated
                // when skipping, the skipped change is included in the next step and nothing is
                // lost.
                if (detector.getEventTime() - lastZoomTime >= 10) {
                    float targetZoom = currentZoom + calculateDiff(detector.getScaleFactor(), previousScaleFactor);
                    lastZoomTime = detector.getEventTime();
                    // The new baseline is the detector's running total, which keeps the next
                    // difference incremental.
                    previousScaleFactor = detector.getScaleFactor();
                    map.moveCamera(CameraUpdateFactory.zoomTo(targetZoom));
                    currentZoom = targetZoom;
                }
            }
            return false;
        }

        /**
         * Reattaches the idle listener. 100 ms later it sends a settle itself unless onCameraIdle
         * already settled within the last 100 ms. For example, if the camera idled 30 ms after the
         * pinch ended, the gap is 70 ms and no second settle is sent.
         */
        private void handleScaleEnd() {
            map.setOnCameraIdleListener(googleMapCallbacks);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both times are wall-clock milliseconds: the last settle time comes from
                    // onCameraIdle or an earlier run of this check.
                    if (System.currentTimeMillis() - lastSettleTime > 100L) {
                        lastSettleTime = System.currentTimeMillis();
                        // Same check as in onCameraIdle: the clusters are recomputed here only
                        // when a listener is registered.
                        if (hasRegisteredListeners()) {
                            clusterManager.onCameraIdle();
                        }
                        for (MapListener listener : listeners) {
                            listener.onSettle();
                        }
                    }
                }
            }, 100L);
            previousScaleFactor = 0f;
        }

        private boolean isScaling() {
            return scaleGestureDetector.isInProgress();
        }

        /**
         * Zooms one level in from the tracked zoom, not a fresh camera read; for example 15
         * becomes 16. currentZoom is updated at once so a quick further gesture starts from the
         * target.
         */
        private void handleDoubleTap() {
            final float targetZoom = currentZoom + 1f;
            map.animateCamera(CameraUpdateFactory.zoomTo(targetZoom), ANIMATE_DURATION, null);
            currentZoom = targetZoom;
        }

        /**
         * Both tests must pass: the time since the previous down is within the system double-tap
         * timeout, and the distance to that down is within the scaled double-tap slop in pixels.
         */
        private boolean isDoubleTapDown(MotionEvent event) {
            return System.currentTimeMillis() - lastDownTime <= ViewConfiguration.getDoubleTapTimeout() && calculateDistance(event.getX(), event.getY(), lastDownPoint.x, lastDownPoint.y) <= configuration.getScaledDoubleTapSlop();
        }

        /**
         * Time is measured from the previous lift, but distance from this gesture's down point, so
         * a finger that drifts away from where it touched down does not count.
         */
        private boolean isDoubleTapUp(MotionEvent event) {
            return System.currentTimeMillis() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout() && calculateDistance(event.getX(), event.getY(), lastDownPoint.x, lastDownPoint.y) <= configuration.getScaledDoubleTapSlop();
        }

        private float calculateDistance(float x1, float y1, float x2, float y2) {
            return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        }

        private void handleActionMove(MotionEvent event) {
            // Do nothing
        }

        /**
         * Weights a change in pinch factor into zoom levels, more strongly for pinching in. For
         * example, 1.0 to 1.2 gives 0.2 × 1.5 = 0.3 levels in, and 1.2 to 1.0 gives −0.2 × 1.8 =
         * −0.36 levels out.
         */
        private float calculateDiff(float scaleFactor, float previousFactor) {
            float diffFactor = scaleFactor - previousFactor;
            float zoomFactor = 1.5f;
            if (diffFactor <= 0) {
                zoomFactor = 1.8f;
            }
            return diffFactor * zoomFactor;
        }
    }

    /**
     * Receives the bitmap from requestSnapshot or saveMapSnapshot; only the most recently stored
     * listener is called.
     */
    public interface SnapshotListener {
        void onSnapshotReady(Bitmap snapshot);
    }

    /**
     * Called once a centring animation finishes, with this map and the position the caller should
     * treat as the new centre; cancelled animations never call it.
     */
    public interface MapCenterListener {
        void onMapCentered(@NonNull TaxibeatMap map, @NonNull LatLng mapCenter);
    }

}
