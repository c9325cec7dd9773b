/*
 * Wraps Picasso so callers start loads and receive results from the REST bus instead of callbacks.
 * Each public method builds a RequestCreator and may add the corner-rounding transformation. It
 * then either hands the request to download, which attaches a Target that posts to the bus, or
 * calls fetch, which only warms Picasso's cache and posts nothing. The set of pending targets is
 * the only mutable state, and every load shares it through the single instance.
 */
package co.ralbelix.common.data.repository.ImageDownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.data.entities.mappers.Images.RequestBitmapErrorMapper;
import co.ralbelix.common.data.entities.mappers.Images.RequestBitmapMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.repository.ImageDownloadDataSource;
import co.ralbelix.common.presentation.components.Taxibeat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads images with Picasso. A downloaded bitmap is posted to the REST bus as a RequestBitmap, a
 * failure as a RequestBitmapError carrying the placeholder drawable; both are keyed by url and
 * request id.
 */
public class ImageDownloadRepository implements ImageDownloadDataSource {

    private static ImageDownloadRepository INSTANCE;

    /**
     * Picasso keeps only weak references to targets, so pending ones are held here until they
     * finish.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    public static ImageDownloadRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageDownloadRepository();
        }
        return INSTANCE;
    }

    private ImageDownloadRepository() {
    }

    @Override
    public void downloadImage(String id, String url, int placeHolderRes) {
        download(id, url, placeHolderRes, picasso().load(url));
    }

    @Override
    public void downloadImageRounded(String id, String url, int placeHolderRes, int corner,
                                     boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        download(id, url, placeHolderRes, picasso().load(url)
                .transform(new RoundedCorners(corner, topLeft, topRight, bottomLeft, bottomRight)));
    }

    @Override
    public void cacheImage(String url) {
        // fetch downloads into Picasso's cache without a target, so no id is needed and no event
        // is posted.
        picasso().load(url).fetch();
    }

    @Override
    public void cacheImageRounded(String url, int corner, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // The transformation key is part of Picasso's cache key. This call therefore warms the
        // cache only for a later rounded load with the same radius and corner flags.
        picasso().load(url).transform(new RoundedCorners(corner, topLeft, topRight, bottomLeft, bottomRight)).fetch();
    }

    /**
     * Each call creates a new Target that captures its own id and url. Two loads of the same url
     * still post separate events, each keyed by its own id.
     */
    private void download(final String id, final String url, final int placeHolderRes, RequestCreator request) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Both outcomes remove the target first, so Picasso's weak reference is all that
                // remains once the load is done.
                pendingTargets.remove(this);
                BusProvider.getRestBusInstance().post(new RequestBitmapMapper().transform(id, url, bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Picasso's errorDrawable is ignored; the placeholder is resolved here instead and
                // may be null.
                pendingTargets.remove(this);
                BusProvider.getRestBusInstance().post(
                        new RequestBitmapErrorMapper().transform(id, url, placeHolder(placeHolderRes)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The target is added before into because a memory-cache hit can call onBitmapLoaded
        // synchronously. The removal then still finds the entry instead of running before it
        // exists.
        pendingTargets.add(target);
        request.into(target);
    }

    /**
     * Any exception, such as an unknown resource id, yields null so the failure event is still
     * posted.
     */
    private static Drawable placeHolder(int resource) {
        try {
            return ContextCompat.getDrawable(context(), resource);
        } catch (Exception e) {
            return null;
        }
    }

    private static Picasso picasso() {
        return Picasso.with(context());
    }

    private static Context context() {
        return Taxibeat.getInstance().getApplicationContext();
    }

    /**
     * Rounds the chosen corners with the given radius in pixels; the other corners stay square.
     */
    private static class RoundedCorners implements Transformation {
        private final int radius;
        private final boolean topLeft, topRight, bottomLeft, bottomRight;

        RoundedCorners(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
            this.radius = radius;
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
        }

        /**
         * Draws the source through a clamped bitmap shader onto a same-size ARGB canvas. It first
         * draws one rounded rectangle over the whole image, then plain squares over each corner
         * that should stay sharp.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            if (!topLeft) canvas.drawRect(0, 0, radius, radius, paint);
            // Each square is radius by radius in its corner and repaints the image with the same
            // shader, hiding the curve. For example, radius 16 on a 100x80 image with topRight
            // false fills x 84 to 100 and y 0 to 16.
            if (!topRight) canvas.drawRect(width - radius, 0, width, radius, paint);
            if (!bottomLeft) canvas.drawRect(0, height - radius, radius, height, paint);
            if (!bottomRight) canvas.drawRect(width - radius, height - radius, width, height, paint);

            // The source is recycled because Picasso expects a transformation that returns a new
            // bitmap to recycle its input.
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            // The key lists the radius and all four flags, so differently rounded versions of one
            // url are cached apart.
            return "rounded(" + radius + "," + topLeft + "," + topRight + "," + bottomLeft + "," + bottomRight + ")";
        }
    }
}
