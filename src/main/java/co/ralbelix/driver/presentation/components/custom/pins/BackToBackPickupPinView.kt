/*
 * Draws the `pin_backtoback_pickup` layout into a marker bitmap. The anchor is fixed at the
 * horizontal centre, 77% down, whatever `w` and `h` are passed.
 */
package co.ralbelix.driver.presentation.components.custom.pins

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF

import co.ralbelix.common.presentation.components.custom.pins.CustomPinView
import co.ralbelix.driver.R

class BackToBackPickupPinView(
    context: Context,
) : CustomPinView(context, R.layout.pin_backtoback_pickup) {
    fun getBitmap(): Bitmap = draw()

    override fun setAnchor(
        w: Int,
        h: Int,
        anchor: PointF

    ) {
        anchor.x = .5f
        anchor.y = .77f
    }


}
