/*
 * Wraps Picasso in a fluent builder: setters record the url, placeholder and error images, scale
 * types, a circle crop and a target, then cache, download or downloadToRemoteView starts the load.
 * All three go through buildRequest, which picks what to load and records in placeHolderSet and
 * errorSet whether placeholder and error images were given; download's callbacks read these flags
 * to choose the view's scale type. Bitmap targets are kept in a static set from the start of a
 * load until it succeeds or fails.
 */
package co.ralbelix.common.presentation.utils;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RemoteViews;

import java.util.HashSet;
import java.util.Set;

import co.ralbelix.common.presentation.components.Taxibeat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

public class ImageLoader {

    private Picasso      picasso;
    private String       url;
    /**
     * -1 marks an unset resource, here and in errorIconResource.
     */
    private int          placeHolderResource   = -1;
    private int          errorIconResource     = -1;
    private Drawable     placeHolderDrawable;
    private Drawable     errorIconDrawable;
    private ImageView    targetView;
    /**
     * Scale types for the loaded image, the placeholder and the error image; a null one leaves the
     * view's scale type as it is at that stage.
     */
    private ScaleType    normalScaleType;
    private ScaleType    placeHolderScaleType;
    private ScaleType    errorScaleType;
    private boolean      transformAsCircle;
    private Callbacks    callbacks;
    private BitmapCallbacks bitmapTargetCallbacks;
    /**
     * Set only inside buildRequest and never reset, so they stay true for later requests made with
     * the same loader.
     */
    private boolean      placeHolderSet;
    private boolean      errorSet;

    /**
     * Every constructor applies this flag to the Picasso instance it obtains.
     */
    private static boolean LOG_ENABLED = false;

    /**
     * Picasso keeps targets only weakly, so bitmap targets are held here until they complete.
     */
    private static final Set<Target> PENDING_TARGETS = new HashSet<Target>();

    public ImageLoader() {
        picasso = Picasso.with(Taxibeat.getInstance()
                .getApplicationContext());
        picasso.setLoggingEnabled(LOG_ENABLED);
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeHolder(int placeHolderResource) {
        this.placeHolderResource = placeHolderResource;
        return this;
    }

    public ImageLoader placeHolder(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
        return this;
    }

    public ImageLoader errorIcon(int errorIconResource) {
        this.errorIconResource = errorIconResource;
        return this;
    }

    public ImageLoader errorIcon(Drawable errorIconDrawable) {
        this.errorIconDrawable = errorIconDrawable;
        return this;
    }

    public ImageLoader into(ImageView targetView) {
        this.targetView = targetView;
        return this;
    }

    public ImageLoader into(BitmapCallbacks bitmapTargetCallbacks) {
        this.bitmapTargetCallbacks = bitmapTargetCallbacks;
        return this;
    }

    public ImageLoader scaleType(ScaleType scaleType) {
        this.normalScaleType = scaleType;
        return this;
    }

    public ImageLoader placeHolderScaleType(ScaleType scaleType) {
        this.placeHolderScaleType = scaleType;
        return this;
    }

    public ImageLoader errorScaleType(ScaleType scaleType) {
        this.errorScaleType = scaleType;
        return this;
    }

    public ImageLoader asCircle(boolean asCircle) {
        this.transformAsCircle = asCircle;
        return this;
    }

    public ImageLoader setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    /**
     * Downloads into Picasso's caches without showing anything, then reports the outcome through
     * callbacks if set; with nothing to load, no callback runs.
     */
    public void cache() {
        RequestCreator creator = buildRequest();
        if (creator == null)
            return;
        creator.fetch(new Callback() {
            @Override
            public void onSuccess() {
                if (callbacks != null)
                    callbacks.onDownloadSuccess();
            }

            @Override
            public void onError() {
                if (callbacks != null)
                    callbacks.onDownloadError();
            }
        });
    }

    public void download() {
        RequestCreator creator = buildRequest();
        if (creator == null)
            return;
        if (targetView != null) {
            // The placeholder scale type is applied before the request because Picasso shows the
            // placeholder as soon as into is called.
            if (placeHolderSet && placeHolderScaleType != null)
                targetView.setScaleType(placeHolderScaleType);
            creator.into(targetView, new Callback() {
                @Override
                public void onSuccess() {
                    // When there is no url, the loaded image is the placeholder resource itself,
                    // so the placeholder scale type is kept rather than swapped for the normal
                    // one.
                    if (normalScaleType != null && isValidUrl())
                        targetView.setScaleType(normalScaleType);
                    if (callbacks != null)
                        callbacks.onDownloadSuccess();
                }

                @Override
                public void onError() {
                    if (errorSet && errorScaleType != null)
                        targetView.setScaleType(errorScaleType);
                    if (callbacks != null)
                        callbacks.onDownloadError();
                }
            });
        } else if (bitmapTargetCallbacks != null) {
            // An ImageView target wins over bitmap callbacks; with neither set, the request is
            // built and dropped without loading. The target is added to the set before the load
            // starts so it stays reachable until CustomTarget removes it on success or failure.
            CustomTarget target = new CustomTarget(bitmapTargetCallbacks);
            PENDING_TARGETS.add(target);
            creator.into(target);
        }
    }

    public void downloadToRemoteView(RemoteViews views, int resourceId, int notificationId, Notification notification) {
        RequestCreator creator = buildRequest();
        if (creator == null)
            return;
        creator.into(views, resourceId, notificationId, notification);
    }

    private RequestCreator buildRequest() {
        RequestCreator creator;
        // Chooses the source: no url but a placeholder resource loads that resource as the image,
        // a non-empty url loads the url, and anything else returns null, after which every caller
        // returns without calling back. For example, url null with placeHolderResource set loads
        // that resource and also uses it as the placeholder.
        if (!isValidUrl() && placeHolderResource != -1)
            creator = picasso.load(placeHolderResource);
        else if (isValidUrl())
            creator = picasso.load(url);
        else
            return null;
        if (placeHolderResource != -1) {
            placeHolderSet = true;
            creator.placeholder(placeHolderResource);
        }
        if (placeHolderDrawable != null) {
            placeHolderSet = true;
            creator.placeholder(placeHolderDrawable);
        }
        if (errorIconResource != -1) {
            errorSet = true;
            creator.error(errorIconResource);
        }
        if (errorIconDrawable != null) {
            errorSet = true;
            creator.error(errorIconDrawable);
        }
        // The transformation key includes the url so the circle version is cached apart from the
        // plain image of the same url.
        if (transformAsCircle)
            creator.transform(new CircleImageTransformation(url));
        return creator;
    }

    private class CircleImageTransformation implements Transformation {
        private String urlKey;

        public CircleImageTransformation(String url) {
            urlKey = url;
        }

        @Override
        public String key() {
            return urlKey + "_circle";
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {
            // Output keeps the input size; the circle is centred with radius half the width, so
            // pixels outside it stay transparent and a wide image is cut at top and bottom, e.g.
            // 100x60 gives centre (50,30) and radius 50.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle its input, so
            // the source cannot be used after this.
            bitmap.recycle();
            return output;
        }
    }

    /**
     * Bridges a Picasso Target to BitmapCallbacks; its methods call the loader's
     * bitmapTargetCallbacks field as it is when they run, not the copy stored here.
     */
    private class CustomTarget implements Target {

        private BitmapCallbacks bitmapCallbacks;

        public CustomTarget(BitmapCallbacks bitmapCallbacks) {
            this.bitmapCallbacks = bitmapCallbacks;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            // Removal frees the target once the load ends; onPrepareLoad keeps it because the load
            // is still running then.
            PENDING_TARGETS.remove(this);
            if (bitmapTargetCallbacks != null)
                bitmapTargetCallbacks.onBitmapLoaded(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            PENDING_TARGETS.remove(this);
            if (bitmapTargetCallbacks != null)
                bitmapTargetCallbacks.onBitmapFailed(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            if (bitmapTargetCallbacks != null)
                bitmapTargetCallbacks.onPlaceHolderLoaded(drawable);
        }
    }

    /**
     * Null and the empty string both count as no url.
     */
    private boolean isValidUrl() {
        return url != null && !url.isEmpty();
    }

    public interface Callbacks {
        void onDownloadSuccess();

        void onDownloadError();
    }

    /**
     * Empty defaults let a caller override only the callback it needs; BitmapCallbacksAdapter
     * below does the same for BitmapCallbacks.
     */
    public static abstract class CallbacksAdapter implements Callbacks {
        @Override
        public void onDownloadSuccess() { }

        @Override
        public void onDownloadError() { }
    }

    public interface BitmapCallbacks {
        void onBitmapLoaded(Bitmap bitmap);
        void onBitmapFailed(Drawable drawable);
        void onPlaceHolderLoaded(Drawable drawable);
    }

    public static abstract class BitmapCallbacksAdapter implements BitmapCallbacks {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) { }

        @Override
        public void onBitmapFailed(Drawable drawable) { }

        @Override
        public void onPlaceHolderLoaded(Drawable drawable) { }
    }
}
