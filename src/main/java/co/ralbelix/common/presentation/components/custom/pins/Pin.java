/*
 * Owns one TaxibeatMarker on a TaxibeatMap: initialize builds it from the subclass's id, icon and
 * anchor and adds it to the map, and later calls change its position or icon and then tell the
 * map. The label setters are hooks a subclass overrides to put a bitmap in place of the icon, and
 * setNormalPin undoes that. The sizes of the pin and of its info window are measured lazily for
 * camera fitting and kept once set.
 */
package co.ralbelix.common.presentation.components.custom.pins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatMarker;
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap;

/**
 * A marker of one kind on a TaxibeatMap, drawn from its icon resource until a subclass gives it a
 * bitmap. Keeps the pixel size of the icon and of the info window for fitting the camera.
 */
public abstract class Pin {
    protected final Context context;
    protected final TaxibeatMap map;
    protected TaxibeatMarker marker;
    /**
     * Pixel size of the pin; checkAndMeasureInfoWindow measures again while either side is 0.
     */
    private int width;
    private int height;
    @Nullable
    private int[] infoWindowSize;

    public Pin(Context context, TaxibeatMap map) {
        this.context = context;
        this.map = map;
    }

    public abstract String getPinId();

    @DrawableRes
    public abstract int getPinIconResource();

    public abstract PointF getPinAnchor();

    public void initialize(LatLng latLng, float bearing) {
        // Must run before the other marker methods here, since marker stays null until this line.
        marker = new TaxibeatMarker(getPinId(), getPinId(), getPinIconResource(), latLng);
        marker.setBearing(bearing);
        marker.setAnchor(getPinAnchor());
        map.addMarker(marker);
    }

    public TaxibeatMarker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPosition(LatLng position) {
        setPosition(position, marker.getBearing());
    }

    public void setPosition(LatLng position, float bearing) {
        marker.setPosition(position);
        marker.setBearing(bearing);
        // Position and bearing are both set before the map is told, so the animation ends at the
        // new position with the new bearing.
        map.animateMarkerPosition(marker);
    }

    /**
     * Pins without an ETA label keep their icon.
     */
    public void setEtaPin(String eta, String etaMetric) {
    }

    /**
     * Pins without a promo label keep their icon.
     */
    public void setPromoPin(String promo) {
    }

    /**
     * Back to the icon resource, dropping any bitmap a label put in its place.
     */
    public void setNormalPin() {
        marker.setMarkerBitmap(null);
        marker.setMarkerIcon(getPinIconResource());
        marker.setAnchor(getPinAnchor());
        map.updateMarkerIcon(marker);
    }

    public void measurePinFromResource() {
        Drawable icon = ContextCompat.getDrawable(context, getPinIconResource());
        // A missing drawable leaves the stored size unchanged.
        if (icon != null) {
            width = icon.getIntrinsicWidth();
            height = icon.getIntrinsicHeight();
        }
    }

    /**
     * Measures the pin (its bitmap when it has one) and the info window that shows the marker's
     * title, if either is not measured yet.
     */
    public void checkAndMeasureInfoWindow() {
        // A size with either side 0 counts as unmeasured. Once both sides are set they are not
        // measured again here, so a later bitmap of a different size keeps the old values.
        if (width == 0 || height == 0) {
            Bitmap bitmap = marker == null ? null : marker.getMarkerBitmap();
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else {
                measurePinFromResource();
            }
        }
        // Measured only once, and only for a visible info window that has text; otherwise
        // infoWindowSize stays null and maxWidth uses the pin width alone.
        if (infoWindowSize == null && marker != null && marker.isInfoVisible() && marker.getContentDescription() != null) {
            TextView infoWindow = new TextView(context);
            infoWindow.setText(marker.getContentDescription());
            // An UNSPECIFIED spec sets no width limit, so the TextView reports the natural size of
            // its text.
            infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoWindowSize = new int[]{infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight()};
        }
    }

    /**
     * {width, height} of the info window in pixels, or null when the pin shows none.
     */
    @Nullable
    public int[] getInfoWindowSize() {
        return infoWindowSize;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The wider of the pin and its info window.
     */
    public int maxWidth() {
        // Example: a 40 px pin with a 120 px info window gives 120; with no info window it gives
        // 40.
        return infoWindowSize == null ? width : Math.max(width, infoWindowSize[0]);
    }
}
