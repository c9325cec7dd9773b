/*
 * Map pin that shows a surge label. setSurgePin writes the text into a SurgePinView that is
 * created once and reused, puts the rendered bitmap and the view's anchor on the marker, then asks
 * the map to redraw that marker.
 */
package co.ralbelix.driver.presentation.components.custom.pins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap;
import co.ralbelix.common.presentation.components.custom.pins.Pin;
import co.ralbelix.driver.R;

public class SurgePin extends Pin {
    public static final String PIN_ID = "surge";

    private SurgePinView mPinView;

    public SurgePin(Context context, TaxibeatMap map) {
        super(context, map);
    }

    @Override
    public PointF getPinAnchor() {
        return new PointF(0.5f, .77f);
    }

    @Override
    public void setPromoPin(String promoTag) { }

    public void setSurgePin(String surge) {
        constructPinView(surge);
        // Runs after constructPinView so the map redraws the marker with the new bitmap.
        map.updateMarkerIcon(marker);
    }

    private void constructPinView(String surge){
        // The view is created on the first call only, so later calls just redraw the text.
        if(mPinView == null)
            mPinView = new SurgePinView(context);
        Bitmap b = mPinView.setSurge(surge);
        marker.setMarkerBitmap(b);
        marker.setMarkerIcon(-1);
        marker.setAnchor(mPinView.getAnchor());
    }

    @Override
    public int getPinIconResource() {
        return R.drawable.car_pin_beat_yellow_regulated;
    }

    @Override
    public String getPinId() {
        return PIN_ID;
    }
}
