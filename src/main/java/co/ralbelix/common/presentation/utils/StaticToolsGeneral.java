/*
 * Static helpers with one process-wide flag as their only state; the width is read from the
 * display metrics on every call, so it follows the current configuration.
 */
package co.ralbelix.common.presentation.utils;

import android.content.Context;

public class StaticToolsGeneral {

    private static boolean taxibeatDialogVisible;

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Records whether a white dialog with buttons is on screen.
     */
    public static void setTaxibeatDialogVisible(boolean visible) {
        taxibeatDialogVisible = visible;
    }
}
