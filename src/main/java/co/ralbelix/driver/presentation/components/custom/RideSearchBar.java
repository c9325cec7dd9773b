/*
 * Inflates a fixed search-bar layout into this view, gives it a background drawable and makes it
 * respond to taps; it holds no state or logic of its own.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import co.ralbelix.driver.R;

public class RideSearchBar extends LinearLayout {

    public RideSearchBar(Context context) {
        super(context);
        init();
    }

    public RideSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RideSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With a non-null root, this inflate overload attaches the inflated views as children of
        // this bar.
        LayoutInflater.from(getContext()).inflate(R.layout.ride_search_bar, this);
        setBackgroundResource(R.drawable.ride_search_bar_bg);
        // Makes the bar respond to taps, so a click listener that callers set on it can fire.
        setClickable(true);
    }
}
