/*
 * Turns raw touch events from a MySupportMapFragment and camera changes from a GoogleMap into
 * higher-level callbacks that subclasses implement. The main ones are onMapUnsettled while the
 * view moves and onMapSettled once the center has held still for SETTLE_TIME milliseconds. Touch
 * and double-tap flags suppress unsettling while a finger is down. A single Timer, restarted on
 * each relevant event, runs the settle check on the UI thread. The constructor replaces both the
 * map's camera listener and the fragment's touch listener, and it must run on a thread with a
 * Looper because of the Handler field.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.app.Activity;
import android.os.Handler;

import co.ralbelix.common.domain.models.Location.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MapStateListener {
    private static final int SETTLE_TIME = 300;
    private MapInterface mMap;
    /**
     * The center captured when the settle timer starts; null means no check is pending, so the
     * next camera change starts one.
     */
    private LatLng mLastPosition;
    private Timer mTimer;
    private Activity mActivity;
    private boolean mMapTouched = false;
    private boolean mMapDoubleTouched = false;
    private boolean mapMoved = false;
    Handler handler = new Handler();

    public MapStateListener(Object map, MySupportMapFragment supportMapFragment,
            Activity activity) {
        mMap = (MapInterface) map;
        // The map must be a MapInterface whose map object is a GoogleMap, or these casts throw.
        gMap = (GoogleMap) mMap.getMapObject();
        mActivity = activity;
        //Override the GoogleMap listener
        gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            // When the center has moved since the last snapshot, the map unsettles and, unless a
            // finger is down, the timer restarts, so a running animation keeps pushing the settle
            // check later. An unchanged center after a double tap starts the timer and clears the
            // double-tap flag; this is the only place that flag is cleared.
            @Override
            public void onCameraChange(CameraPosition camera) {
                if (mLastPosition != null) {
                    if (!mMap.getCenter().equals(mLastPosition)) {
                        unsettleMap();
                        if (!mMapTouched) {
                            runSettleTimer();
                        }
                    } else if (mMapDoubleTouched) {
                        runSettleTimer();
                        mMapDoubleTouched = false;
                    }
                } else {
                    runSettleTimer();
                }

            }
        });
        //Override the MapView touch listener
        supportMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {

            @Override
            public void onTouch() {
                touchMap();
                unsettleMap();
            }

            @Override
            public void onSecondFingerOnMap() {
                onSecondFinger();
                unsettleMap();
            }

            @Override
            public void onDoubleTap() {
                doubleTapTouched();
                unsettleMap();
            }

            @Override
            public void onRelease() {
                releaseMap();
                runSettleTimer();
            }

            @Override
            public void onDoubleTapRelease() {
                doubleTapRelease();
                runSettleTimer();
            }

            @Override
            public void onPinchRelease() {
                pinchReleaseMap();
                runSettleTimer();
            }

            @Override
            public void onPinch(double storedYValue) {
                pinch(storedYValue);
            }

            @Override
            public void onDoubleTapMove() {
                doubleTapMove();
            }

            @Override
            public void onMove(double MoveY) {
                mapMove(MoveY);
            }
        });
    }

    private void updateLastPosition() {
        mLastPosition = mMap.getCenter();
    }

    /**
     * Cancelling the old timer leaves at most one check pending: changes at 0 and 100 ms give one
     * check at 400 ms. The task runs on the Timer's thread, so it moves to the UI thread before
     * reading the map, and it settles only if the center still equals the snapshot.
     */
    private void runSettleTimer() {
        updateLastPosition();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMap.getCenter().equals(mLastPosition)) {
                            settleMap();
                        }
                    }
                });
            }
        }, SETTLE_TIME);
    }

    /**
     * Unlike releaseMap, this leaves a pending onMapTouched in place, so that callback can still
     * fire after a pinch ends.
     */
    private synchronized void pinchReleaseMap() {
        if (mMapTouched) {
            mMapTouched = false;
            onMapReleased();
        }
    }

    private synchronized void releaseMap() {
        if (mMapTouched) {
            mMapTouched = false;
            onMapReleased();
            // Dropping the delayed touch callback means a tap released within 80 ms reports a
            // release without a touch.
            handler.removeCallbacks(r);
        }
    }

    /**
     * Stops any settle check while a finger is down and reports the touch after 80 ms, so a quick
     * release can cancel it.
     */
    private void touchMap() {
        if (!mMapTouched) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mMapTouched = true;
            handler.postDelayed(r, 80);
        }
    }

    /**
     * Kept as one instance so that removeCallbacks can cancel the delayed post.
     */
    final Runnable r = new Runnable() {
        public void run() {
            onMapTouched();
        }
    };
    private GoogleMap gMap;

    /**
     * Works like touchMap but reports at once, without the delay.
     */
    private void onSecondFinger() {
        if (!mMapTouched) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mMapTouched = true;
            onMapSecondFingerTouched();
        }
    }

    public abstract void onMapSecondFingerTouched();

    public abstract void onMapTouched();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();

    /**
     * Does nothing while either touch flag is set; otherwise it cancels the settle check and
     * clears the snapshot.
     */
    public void unsettleMap() {
        if (!mMapTouched && !mMapDoubleTouched) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mLastPosition = null;
            onMapUnsettled();
        }
    }

    public void settleMap() {
        mapMoved = false;
        onMapSettled();
    }

    /**
     * Resets mapMoved and notifies the subclass without touching the timer or the flags.
     */
    public void firstCenterMapOnSpot() {
        mapMoved = false;
        onFirstRealCenter();
    }

    /**
     * Clears only the touch flag; the double-tap flag stays set until an unchanged camera center
     * is seen.
     */
    public void doubleTapRelease() {
        if (mMapDoubleTouched) {
            mMapTouched = false;
            onMapDoubleTapReleased();
            handler.removeCallbacks(r);
        }
    }

    /**
     * Sets the touch flag unconditionally and, unlike touchMap, leaves any running timer alone.
     */
    public void pinch(double storedYValue) {
        mMapTouched = true;
        onMapPinch(storedYValue);
    }

    public void doubleTapTouched() {
        if (!mMapDoubleTouched) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mMapDoubleTouched = true;
            onMapDoubleTouched();
            handler.removeCallbacks(r);
        }
    }

    /**
     * mapMoved is set here and in mapMove, and cleared on settle or on first centering.
     */
    public void doubleTapMove() {
        if (!mapMoved) {
            mapMoved = true;
        }
        onMapDoubleTapMove();
    }

    public void mapMove(double MoveY) {
        if (!mapMoved) {
            mapMoved = true;
        }
       onMapMove(MoveY);
    }

    public abstract void onFirstRealCenter();

    public abstract void onMapDoubleTouched();


    public abstract void onMapDoubleTapMove();

    public abstract void onMapPinch(double storedYValue);

    public abstract void onMapDoubleTapReleased();

    public abstract void onMapReleased();

    public abstract void onMapMove(double distance);
}
