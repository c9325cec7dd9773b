/*
 * Describes a map marker without tying it to a map library: id, type, position, bearing, icon,
 * anchor, flat and info-window flags, and an accessibility description. The icon is either a
 * resource id in markerIcon, with -1 meaning none, or a Bitmap. The constructors without an anchor
 * argument apply the default anchor, while the Bitmap-and-anchor one keeps the caller's anchor.
 * Equality depends on the id alone.
 */
package co.ralbelix.common.domain.models.Location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class TaxibeatMarker {

    private String id, type;
    private LatLng position;
    private float bearing;
    private Bitmap markerBitmap;
    /**
     * -1 is the value checked by hasResourceIcon. The Bitmap constructors set it back to -1, so
     * hasResourceIcon is false for them.
     */
    private int markerIcon = -1;
    private PointF anchor;
    private boolean infoVisible = false, flat = false;
    private String contentDescription;

    /**
     * Leaves the anchor and position null and markerIcon at -1.
     */
    public TaxibeatMarker() {

    }

    public TaxibeatMarker(String id, String type, int markerIcon, double lat, double lng) {
        this.id = id;
        this.type = type;
        this.position = new LatLng(lat, lng);
        this.markerIcon = markerIcon;
        createDefaultAnchor();
    }

    public TaxibeatMarker(String id, String type, int markerIcon, LatLng latLng) {
        this.id = id;
        this.type = type;
        this.position = latLng;
        this.markerIcon = markerIcon;
        createDefaultAnchor();
    }

    public TaxibeatMarker(String id, String type, Bitmap markerBitmap, PointF anchor, LatLng latLng) {
        this.id = id;
        this.type = type;
        this.markerBitmap = markerBitmap;
        this.markerIcon = -1;
        this.anchor = anchor;
        this.position = latLng;
    }

    public TaxibeatMarker(String id, String type, Bitmap markerBitmap, LatLng latLng) {
        this.id = id;
        this.type = type;
        this.position = latLng;
        this.markerBitmap = markerBitmap;
        this.markerIcon = -1;
        createDefaultAnchor();
    }


    /**
     * Two markers are equal only when both have non-null, equal ids. Type, position and icon are
     * ignored, and a marker with a null id is not equal even to itself.
     */
    @Override
    public boolean equals(Object object) {

        if (object == null) {
            return false;
        }

        if (!(object instanceof TaxibeatMarker)) {
            return false;
        }

        TaxibeatMarker ta = (TaxibeatMarker) object;
        if (ta.getId() == null || this.getId() == null) {
            return false;
        }

        return ta.getId().equals(this.getId());
    }

    /**
     * Sets the anchor to x 0.5, y 0.85 and resets bearing to 0.
     */
    private void createDefaultAnchor() {
        anchor = new PointF(0.5f, 0.85f);
        bearing = 0.0f;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String desc) {
        this.contentDescription = desc;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public int getMarkerIcon() {
        return markerIcon;
    }

    public void setMarkerIcon(int markerIcon) {
        this.markerIcon = markerIcon;
    }

    /**
     * Converts the drawable once and stores the result as the bitmap. markerIcon is left
     * unchanged.
     */
    public void setMarkerShape(Drawable d) {
        this.markerBitmap = bitmapFromDrawableResource(d);
    }

    public Bitmap getMarkerBitmap() {
        return markerBitmap;
    }

    public void setMarkerBitmap(Bitmap markerBitmap) {
        this.markerBitmap = markerBitmap;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public boolean hasResourceIcon() {
        return markerIcon != -1;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setInfoVisible(boolean visible) {
        this.infoVisible = visible;
    }

    public boolean isInfoVisible() {
        return infoVisible;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap of its intrinsic width and height, which createBitmap requires to be
     * positive.
     */
    private Bitmap bitmapFromDrawableResource(Drawable d) {

        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints only within its bounds, so they are set to cover the whole canvas.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }
}
