/*
 * Builds custom toasts that sit in the center of the screen from an inflated layout with an icon
 * text view and an optional message, all through one shared static Toast. Each factory method
 * first cancels the toast the shared field holds. It then puts a new Toast in that field and
 * returns it, so building a new toast cancels the one built before it. The returned toast is not
 * shown yet: the caller must call show() on it, and cancel() later dismisses the latest one.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

public class CenterToast {

    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3000;

    /**
     * Creates the shared toast lazily with the given context. The factory methods call this only
     * so that their first cancel never meets a null field.
     */
    public static Toast getInstance(Context context) {
        if (instance == null) instance = new Toast(context);
        return instance;
    }

    /**
     * Passes an empty content description to the five-argument form.
     */
    public static Toast makeText(Context context, String fontIcon, CharSequence text, int duration) {
        return makeText(context, fontIcon, text, duration, "");
    }

    public static Toast makeText(Context context, String fontIcon, CharSequence text, int duration, String contentDescription) {
        // Cancels the previous toast before the field is overwritten, because once it is replaced,
        // cancel() can no longer reach it.
        getInstance(context).cancel();

        instance = new Toast(context);

        // Inflated with a null parent, so the layout params of the XML root are not applied, and
        // the whole view is handed to the toast.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.center_toast, null);
        TaxibeatTextView toastIcon = root.findViewById(R.id.toastIcon);
        TaxibeatTextView toastText = root.findViewById(R.id.toastText);

        toastIcon.setText(fontIcon);
        toastText.setText(text);

        instance.setGravity(Gravity.CENTER, 0, 0);
        instance.setDuration(duration);
        // The description goes on the root view rather than on either text view.
        root.setContentDescription(contentDescription);

        instance.setView(root);

        return instance;
    }

    public static Toast makeIconWithoutText(Context context, String fontIcon, int duration) {
        return makeIconWithoutText(context, fontIcon, duration, "");
    }

    public static Toast makeIconWithoutText(Context context, String fontIcon, int duration, String contentDescription) {
        getInstance(context).cancel();

        instance = new Toast(context);

        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.center_toast, null);
        TaxibeatTextView toastIcon = root.findViewById(R.id.toastIcon);
        TaxibeatTextView toastText = root.findViewById(R.id.toastText);

        toastIcon.setText(fontIcon);
        // Unlike makeText, the message view is set to GONE, so the layout shrinks to the icon
        // alone.
        toastText.setVisibility(View.GONE);

        instance.setGravity(Gravity.CENTER, 0, 0);
        instance.setDuration(duration);
        root.setContentDescription(contentDescription);

        instance.setView(root);

        return instance;
    }

    public static Toast makeTextLargeLayout(Context context, String fontIcon, CharSequence text, int duration) {
        return makeTextLargeLayout(context, fontIcon, text, duration, "");
    }

    public static Toast makeTextLargeLayout(Context context, String fontIcon, CharSequence text, int duration, String contentDescription) {
        getInstance(context).cancel();

        instance = new Toast(context);

        // Same steps as makeText but with the larger center_toast_large layout.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.center_toast_large, null);
        TaxibeatTextView toastIcon = root.findViewById(R.id.toastIcon);
        TaxibeatTextView toastText = root.findViewById(R.id.toastText);

        toastIcon.setText(fontIcon);
        toastText.setText(text);

        instance.setGravity(Gravity.CENTER, 0, 0);
        instance.setDuration(duration);
        root.setContentDescription(contentDescription);

        instance.setView(root);

        return instance;
    }

    /**
     * Cancels the latest toast built here; each earlier one was cancelled when it was replaced.
     * Does nothing before any toast exists.
     */
    public static void cancel() {
        if (instance != null) {
            instance.cancel();
        }
    }

    /**
     * Shared by every factory method and overwritten on each build. It is public, so other code
     * can also read or replace it.
     */
    public static Toast instance;
}
