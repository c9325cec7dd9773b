/*
 * Watches each touch event on its way to the map, turns it into listener calls and then always
 * passes it on, so the map still handles the gesture itself. The kind of gesture is fixed at the
 * first finger-down and held in doubleTapping and pinching until ACTION_UP or ACTION_CANCEL, which
 * are both treated as a release. A second finger turns any gesture into a pinch. lastUpTime is
 * kept across gestures and decides whether the next finger-down is a double tap. With no listener
 * set, events pass through untouched.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps the map view and reports the touch gestures on it without consuming them: touch, move,
 * second finger and pinch, double tap (a second touch within the double-tap timeout) with its
 * drag, and the matching releases.
 */
public class TouchableWrapper extends FrameLayout {

    public interface OnTouchListener {
        void onTouch();

        void onSecondFingerOnMap();

        void onDoubleTap();

        void onRelease();

        void onDoubleTapRelease();

        void onPinchRelease();

        /**
         * storedYValue is the y where the first finger went down.
         */
        void onPinch(double storedYValue);

        void onDoubleTapMove();

        /**
         * MoveY is the vertical distance from where the finger went down.
         */
        void onMove(double MoveY);
    }

    private OnTouchListener listener;
    /**
     * Event time of the last plain release. A pinch or double-tap release sets it to 0 instead, so
     * the touch after one is measured against 0 and is taken as a plain touch rather than a
     * further double tap.
     */
    private long lastUpTime;
    private float storedY;
    private boolean doubleTapping;
    private boolean pinching;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setTouchListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    storedY = event.getY();
                    // Example: with a 300 ms timeout and a release at 1000, a touch at 1250 gives
                    // 250, which is a double tap; a touch at 1400 gives 400, which is a plain
                    // touch.
                    doubleTapping = event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout();
                    pinching = false;
                    if (doubleTapping) {
                        listener.onDoubleTap();
                    } else {
                        listener.onTouch();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinching = true;
                    doubleTapping = false;
                    listener.onSecondFingerOnMap();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pinching) {
                        // Each move of a pinch reports the stored first-finger y, not where the
                        // fingers are now.
                        listener.onPinch(storedY);
                    } else if (doubleTapping) {
                        listener.onDoubleTapMove();
                    } else {
                        listener.onMove(event.getY() - storedY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastUpTime = pinching || doubleTapping ? 0 : event.getEventTime();
                    if (pinching) {
                        listener.onPinchRelease();
                    } else if (doubleTapping) {
                        listener.onDoubleTapRelease();
                    } else {
                        listener.onRelease();
                    }
                    pinching = false;
                    doubleTapping = false;
                    break;
                default:
                    break;
            }
        }
        // The listener's calls never change the return value, so the map keeps its own handling of
        // every event.
        return super.dispatchTouchEvent(event);
    }
}
