/*
 * Static helpers for Google Maps markers. animateMarker slides a marker over one second with a
 * ValueAnimator, taking positions from a LatLngInterpolator and turning it toward a bearing.
 * getMarkerSizeAnimator builds, but does not start, a grow-then-shrink pulse. On every frame the
 * pulse redraws a LayerDrawable into a bitmap and sets it as the icon.
 */
package co.ralbelix.common.presentation.components.custom.maps;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.LinearInterpolator;

import co.ralbelix.common.presentation.utils.maps.LatLngInterpolator;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Animations of Google map markers: moving to a new position and pulsing one layer of the icon.
 */
public final class MarkerAnimation {
    /**
     * Milliseconds, the ValueAnimator duration unit.
     */
    private static final long MOVE_DURATION = 1000;
    /**
     * Size of the pulsing layer, relative to the whole icon, at the start and end of a pulse.
     */
    private static final float MIN_LAYER_SCALE = 0.5f;

    private MarkerAnimation() {
    }

    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, float bearing, LatLngInterpolator interpolator) {
        animateMarker(marker, finalPosition, bearing, interpolator);
    }

    /**
     * Moves the marker along the interpolator's path and turns it to the bearing the short way
     * round.
     */
    public static void animateMarker(final Marker marker, final LatLng finalPosition, float bearing, final LatLngInterpolator interpolator) {
        final LatLng startPosition = marker.getPosition();
        final float startRotation = marker.getRotation();
        // Wraps the turn into the range -180 to under 180, so the marker takes the short way.
        // Example: from 350 to bearing 10 gives (-340 + 540) % 360 - 180 = 20, and from 10 to 350
        // gives -20. The +540 keeps the operand positive, since Java's % keeps the sign of a
        // negative left side.
        final float rotationDelta = ((bearing - startRotation) % 360 + 540) % 360 - 180;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            marker.setPosition(interpolator.interpolate(fraction, startPosition, finalPosition));
            // The result can leave 0 to 360, e.g. 350 + 20 = 370 at the end.
            marker.setRotation(startRotation + rotationDelta * fraction);
        });
        animator.start();
    }

    /**
     * One pulse of the shape's layer with the given id: it grows to its full size and shrinks
     * back, while the other layers keep their size. Every frame is drawn into the marker icon.
     */
    public static AnimatorSet getMarkerSizeAnimator(final Marker marker, final LayerDrawable shape, final int layerId, long growDuration, long shrinkDuration) {
        // At least 1 px, since Bitmap.createBitmap rejects a zero width or height.
        final int width = Math.max(1, shape.getIntrinsicWidth());
        final int height = Math.max(1, shape.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Setting the shape's bounds first lays out its layers, so the copied layerBounds hold the
        // layer's full size.
        shape.setBounds(0, 0, width, height);
        // layerId must name a layer of shape, because findDrawableByLayerId returns null
        // otherwise.
        final Drawable layer = shape.findDrawableByLayerId(layerId);
        final Rect layerBounds = new Rect(layer.getBounds());

        ValueAnimator.AnimatorUpdateListener drawFrame = animation -> {
            float scale = (float) animation.getAnimatedValue();
            // Each side is inset by half the lost size: a 40 px wide layer at scale 0.5 is inset
            // 10 on each side, leaving 20.
            int insetX = (int) (layerBounds.width() * (1 - scale) / 2);
            int insetY = (int) (layerBounds.height() * (1 - scale) / 2);
            layer.setBounds(layerBounds.left + insetX, layerBounds.top + insetY, layerBounds.right - insetX, layerBounds.bottom - insetY);
            // Cleared every frame so a larger earlier frame doesn't show around a smaller layer;
            // the one bitmap is reused for all frames.
            bitmap.eraseColor(Color.TRANSPARENT);
            shape.draw(canvas);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        };

        ValueAnimator grow = ValueAnimator.ofFloat(MIN_LAYER_SCALE, 1f).setDuration(growDuration);
        ValueAnimator shrink = ValueAnimator.ofFloat(1f, MIN_LAYER_SCALE).setDuration(shrinkDuration);
        grow.addUpdateListener(drawFrame);
        shrink.addUpdateListener(drawFrame);
        AnimatorSet pulse = new AnimatorSet();
        // The layer's bounds are changed in place, so after the pulse the layer stays at the last
        // drawn scale.
        pulse.playSequentially(grow, shrink);
        return pulse;
    }
}
