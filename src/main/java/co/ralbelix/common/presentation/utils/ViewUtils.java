/*
 * Static view and screen helpers: unit conversion by display density, orientation locking, window
 * and screen geometry, soft keyboard control, and a one-shot wait for a view's first measured
 * size. None of them keeps state; each reads the Resources, Activity or View it is given at the
 * moment of the call.
 */
package co.ralbelix.common.presentation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public interface OnViewMeasureListener {
        void onViewMeasured(View view);
    }

    public static int dpToPx(Resources resources, float dp) {
        // COMPLEX_UNIT_DIP multiplies by the density, and the result is then rounded: 24 dp at
        // density 2.0 gives 48 px, and 1.3 dp at 1.5 gives 1.95, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dpToPx(Resources resources, int dp) {
        // Widens the int to float and uses the same rounding.
        return dpToPx(resources, (float) dp);
    }

    public static float pxToDp(Resources resources, float px) {
        // Not rounded: for example, 45 px at density 1.5 comes back as exactly 30.0.
        return px / resources.getDisplayMetrics().density;
    }

    public static int getIntDensity(Resources resources) {
        return resources.getDisplayMetrics().densityDpi;
    }

    /**
     * Keeps the orientation the activity currently shows.
     */
    public static void lockOrientation(Activity activity) {
        // The SENSOR variants still allow the reversed orientation of the same kind, so the screen
        // can turn upside down but cannot switch between portrait and landscape.
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void forcePortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Point getWindowSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The part of the window not covered by system bars or the keyboard.
     */
    public static Rect getWindowVisibleRect(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * {x, y} of the view's top-left corner on the screen.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; it does not need to have focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Calls the listener once, at the first layout that gives the view a size; at once if it has
     * one already.
     */
    public static void onViewMeasureListener(final View view, final OnViewMeasureListener listener) {
        // Calling back at once avoids waiting for a layout pass that may never come when the view
        // is already laid out.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onViewMeasured(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    // The listener removes itself before calling back, so the callback runs once
                    // even if it triggers another layout.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onViewMeasured(view);
                }
            }
        });
    }
}
