/*
 * Keeps one shared object that starts image downloads through the download use cases and hands the
 * results, which arrive as events on the UI bus, back to the caller's listener. Each listener is
 * stored under the key url###id before its use case runs, and the subscriber methods look it up by
 * the event's request id, call it once and drop it. get must be called first, since building the
 * instance registers it on the bus; destroy unregisters it and clears the shared instance so the
 * next get starts afresh.
 */
package co.ralbelix.common.presentation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.data.repository.ImageDownloader.ImageDownloadRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.ImageDownloaders.ImageDownloadCacheRoundedUseCase;
import co.ralbelix.common.domain.interactors.ImageDownloaders.ImageDownloadCacheUseCase;
import co.ralbelix.common.domain.interactors.ImageDownloaders.ImageDownloadRoundedUseCase;
import co.ralbelix.common.domain.interactors.ImageDownloaders.ImageDownloadUseCase;
import co.ralbelix.common.domain.models.Images.RequestBitmap;
import co.ralbelix.common.domain.models.errors.Images.RequestBitmapError;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ImageDownloadUtils {
    /**
     * Context given to the first get call; later calls reuse it and ignore their own argument.
     */
    private Context          context;
    /**
     * Listeners keyed by url###id; a second request with the same url and id replaces the first
     * listener, so only the latest is told of the result.
     */
    private HashMap<String, ImageDownloadListener> requests;
    private static ImageDownloadUtils INSTANCE = null;

    public static ImageDownloadUtils get(Context context) {
        if (INSTANCE == null)
            INSTANCE = new ImageDownloadUtils(context);
        return INSTANCE;
    }

    private ImageDownloadUtils(Context context) {
        this.context = context;
        requests = new HashMap<>();
        try {
            // Registration is what lets the two Subscribe methods receive events; a failure here
            // is swallowed, leaving an instance that hears no results.
            BusProvider.getUIBusInstance().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Warms the cache only: no listener is stored, so no callback follows, and a null or empty url
     * does nothing.
     */
    public void cacheImage(String url) {
        if (url != null && !url.isEmpty()) {
            ImageDownloadCacheUseCase.get().execute(url, ImageDownloadRepository.getInstance());
        }
    }

    public void cacheImageRounded(String url, int radius, boolean tl, boolean tr, boolean bl, boolean br) {
        if (url != null && !url.isEmpty()) {
            ImageDownloadCacheRoundedUseCase.get().execute(url, radius, tl, tr, bl, br, ImageDownloadRepository.getInstance());
        }
    }

    public void downloadImage(String id, String url, ImageDownloadListener listener) {
        if (url != null && !url.isEmpty()) {
            requests.put(url + "###" + id, listener);
            ImageDownloadUseCase.get().execute(id, url, R.drawable.transparent, ImageDownloadRepository.getInstance());
        } else if (listener != null) {
            // With no url the listener fails at once, on the calling thread, with the transparent
            // drawable, and no use case runs.
            listener.onImageDownloadFailed(ContextCompat.getDrawable(context, R.drawable.transparent));
        }
    }

    public void downloadImage(String id, String url, int resourceId, ImageDownloadListener listener) {
        if (url != null && !url.isEmpty()) {
            requests.put(url + "###" + id, listener);
            ImageDownloadUseCase.get().execute(id, url, resourceId, ImageDownloadRepository.getInstance());
        } else if (listener != null) {
            try {
                // An unresolvable resourceId makes this lookup throw; the catch then sends the
                // transparent drawable instead.
                listener.onImageDownloadFailed(ContextCompat.getDrawable(context, resourceId));
            } catch (Exception e) {
                listener.onImageDownloadFailed(ContextCompat.getDrawable(context, R.drawable.transparent));
            }
        }
    }

    public void downloadImage(String id, String url, int resourceId, int radius,
                              boolean tl, boolean tr, boolean bl, boolean br,
                              ImageDownloadListener listener) {
        if (url != null && !url.isEmpty()) {
            requests.put(url + "###" + id, listener);
            ImageDownloadRoundedUseCase.get().execute(id, url, resourceId, radius, tl, tr, bl, br, ImageDownloadRepository.getInstance());
        } else if (listener != null)
            listener.onImageDownloadFailed(ContextCompat.getDrawable(context, resourceId));

    }

    @Subscribe
    public void onImageDownloadResponse(RequestBitmap response) {
        String id = response.getRequestId();
        if (requests.containsKey(id)) {
            ImageDownloadListener listener = requests.get(id);
            if (listener != null) {
                // History listeners also get the text after ###, which for keys built here is the
                // id given to downloadImage even though the parameter is named url.
                if (listener instanceof ImageDownloadHistoryListener)
                    ((ImageDownloadHistoryListener) listener).onImageDownloadCompleted(response.getBitmap(),
                            response.getRequestId().split("###")[1]);
                else
                    listener.onImageDownloadCompleted(response.getBitmap());
            }
            // Removing the entry means each request is answered once; a later event with the same
            // id finds no key and is ignored.
            requests.remove(id);
        }
    }

    @Subscribe
    public void onImageDownloadError(RequestBitmapError error) {
        String id = error.getRequestId();
        if (requests.containsKey(id)) {
            ImageDownloadListener listener = requests.get(id);
            if (listener != null) {
                if (listener instanceof ImageDownloadHistoryListener)
                    ((ImageDownloadHistoryListener) listener).onImageDownloadFailed(error.getErrorDrawable(),
                            error.getRequestId().split("###")[1]);
                else
                    listener.onImageDownloadFailed(error.getErrorDrawable());
            }
            requests.remove(id);
        }
    }

    public void destroy() {
        BusProvider.getUIBusInstance().unregister(this);
        // Requests still pending are lost with this instance, and the next get creates and
        // registers a new one.
        INSTANCE = null;
    }

    public interface ImageDownloadHistoryListener extends ImageDownloadListener {
        void onImageDownloadCompleted(Bitmap bitmap, String url);
        void onImageDownloadFailed(Drawable drawable, String url);
    }

    public interface ImageDownloadListener {
        void onImageDownloadCompleted(Bitmap bitmap);
        void onImageDownloadFailed(Drawable drawable);
    }
}
