/*
 * Inflates the `pin_eta` layout, fills its two text views and draws them into a bitmap for
 * `EtaPin`'s marker.
 */
package co.ralbelix.driver.presentation.components.custom.pins

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF

import co.ralbelix.common.presentation.components.custom.pins.CustomPinView
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R

class EtaPinView(
    context: Context,
) : CustomPinView(context, R.layout.pin_eta) {

    private val eta: TaxibeatTextView = findViewById(R.id.eta)
    private val etaMetric: TaxibeatTextView = findViewById(R.id.etaMetric)

    /**
     * Both texts are set before `draw()` so the returned bitmap contains them.
     */
    fun setEta(etaString: String, etaMetricString: String): Bitmap {
        eta.text = etaString
        etaMetric.text = etaMetricString
        return draw()
    }

    /**
     * `w` and `h` are ignored. The anchor is always the horizontal centre, 77% down.
     */
    override fun setAnchor(
        w: Int,
        h: Int,
        anchor: PointF
    ) {
        anchor.x = .5f
        anchor.y = .77f

    }
}
