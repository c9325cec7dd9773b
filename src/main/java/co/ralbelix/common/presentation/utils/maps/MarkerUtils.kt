/*
 * Works out how many pixels of map padding one side needs so that the pin lying farthest toward
 * that side stays fully on screen, including its info window when the side is the top.
 */
@file:JvmName("MarkerUtils")

package co.ralbelix.common.presentation.utils.maps

import android.graphics.PointF
import androidx.annotation.Px
import co.ralbelix.common.presentation.components.custom.pins.Pin
import co.ralbelix.common.presentation.utils.Side

@Px
fun getAppropriatePaddingForSide(
    side: Side,
    vararg pins: Pin?,
): Int {
    val usedPins: List<Pin> = pins.filterNotNull()

    // No pins or only null pins give zero padding.
    if (usedPins.isEmpty()) return 0

    val pin = when (side) {
        Side.RIGHT -> usedPins.maxBy { it.position.longitude }
        Side.LEFT -> usedPins.minBy { it.position.longitude }
        Side.BOTTOM -> usedPins.minBy { it.position.latitude }
        Side.TOP -> usedPins.maxBy { it.position.latitude }
    }

    pin.checkAndMeasureInfoWindow()
    val pinAnchor: PointF = pin.pinAnchor

    // Pixels from the anchor to that edge of the pin; for example, maxWidth 80 with anchor x 0.25
    // gives LEFT 20 and RIGHT 60.
    return when (side) {
        Side.RIGHT -> pin.maxWidth() * (1 - pinAnchor.x)
        Side.LEFT -> pin.maxWidth() * pinAnchor.x
        Side.BOTTOM -> pin.height * (1 - pinAnchor.y)
        Side.TOP -> appropriatePaddingTop(pin, pinAnchor)
    }.toInt()
}

/**
 * Top padding adds the info window height, which is element 1 of infoWindowSize, or zero when
 * there is no size.
 */
private fun appropriatePaddingTop(pin: Pin, pinAnchor: PointF): Int {
    val infoWindowSizeY = pin.infoWindowSize?.get(1) ?: 0
    return (pin.height * pinAnchor.y).toInt() + infoWindowSizeY
}
