/*
 * Pin view built from the pin_surge_window layout that turns a surge string into a bitmap for a
 * map marker, with a fixed anchor.
 */
package co.ralbelix.driver.presentation.components.custom.pins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import co.ralbelix.common.presentation.components.custom.pins.CustomPinView;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;

public class SurgePinView extends CustomPinView {

    private TaxibeatTextView surge;

    public SurgePinView(Context context) {
        super(context, R.layout.pin_surge_window);
        surge = (TaxibeatTextView) findViewById(R.id.surge);
    }

    @Override
    protected void setAnchor(int width, int height, PointF anchor) {
        anchor.x = 0.5f;
        anchor.y = 0.77f;
    }

    /**
     * The text is set before drawing, so the bitmap shows the new value.
     */
    public Bitmap setSurge(String text) {
        surge.setText(text);
        return draw();
    }
}
