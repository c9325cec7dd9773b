/*
 * Builds solid-color backgrounds and resolves theme colors. getSelector pairs a plain drawable of
 * the given color with a pressed-state drawable whose brightness is cut by 15%, and
 * getStyleAttributeColorValue turns a theme attribute into a color int, with a resource fallback.
 */
package co.ralbelix.common.presentation.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ColorUtil {

    public static Drawable getSelector(int normalColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry goes in first because StateListDrawable uses the first entry whose
        // states match, and the empty state set added next matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                getPressedDrawable(normalColor));
        stateListDrawable.addState(new int[]{}, getNormalDrawable(normalColor));
        return stateListDrawable;
    }

    private static Drawable getPressedDrawable(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Only the HSV value is lowered, by 15%, so hue and saturation stay the same: a value of
        // 0.8 becomes 0.68, and black stays black.
        hsv[2] = (float) (hsv[2] - hsv[2] * 0.15);
        int darker = Color.HSVToColor(hsv);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(darker);

        return drawable;
    }

    private static Drawable getNormalDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The fallback goes to ContextCompat.getColor just like a resolved resourceId, so it must be a
     * color resource id, not a color int.
     */
    public static int getStyleAttributeColorValue(Context c, int attr, int fallback) {
        TypedValue typedValue = new TypedValue();
        int color;
        if (c.getTheme().resolveAttribute(attr, typedValue, true)) {
            color = typedValue.resourceId;
        } else {
            color = fallback;
        }
        return ContextCompat.getColor(c, color);
    }
}
