/*
 * Lazily created singleton that starts a rounded-corner image caching request and relays its
 * outcome. The constructor builds an anonymous subscriber and registers it on the REST bus, and
 * execute hands the request to the given data source. Each RequestBitmap or RequestBitmapError
 * seen on the REST bus is re-posted on the UI bus until destroy unregisters the subscriber.
 */
package co.ralbelix.common.domain.interactors.ImageDownloaders;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Images.RequestBitmap;
import co.ralbelix.common.domain.models.errors.Images.RequestBitmapError;
import co.ralbelix.common.domain.repository.ImageDownloadDataSource;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class ImageDownloadCacheRoundedUseCase {

    private static ImageDownloadCacheRoundedUseCase INSTANCE;

    public static ImageDownloadCacheRoundedUseCase get(){
        if (INSTANCE == null){
            INSTANCE = new ImageDownloadCacheRoundedUseCase();
        }

        return INSTANCE;
    }

    /**
     * Field initializers run before the constructor body, so uiBus is already set when
     * setSubscriber registers a subscriber that posts to it.
     */
    private final Bus uiBus = BusProvider.getUIBusInstance();

    private Object subscriber;

    private ImageDownloadCacheRoundedUseCase(){
        setSubscriber();
    }

    public void execute(String url,
                        int size,
                        boolean roundTopLeft,
                        boolean roundTopRight,
                        boolean roundBottomLeft,
                        boolean roundBottomRight,
                        ImageDownloadDataSource dataSource){

        dataSource.cacheImageRounded(url,
                size,
                roundTopLeft,
                roundTopRight,
                roundBottomLeft,
                roundBottomRight);
    }

    /**
     * INSTANCE is not cleared here, so a later get returns this same instance with no subscriber
     * registered.
     */
    public void destroy(){
        unregister();
    }

    private void setSubscriber(){
        subscriber = new Object(){

            // Otto matches events by type, so this receives every RequestBitmap on the REST bus,
            // not only the ones from this class's requests.
            @Subscribe
            public void onImageDownloadResponse(RequestBitmap bitmap){
                post(bitmap);
            }

            @Subscribe
            public void onImageDownloadError(RequestBitmapError e){
                post(e);
            }

        };

        register();
    }

    private void post(Object message){
        uiBus.post(message);
    }

    private void register(){
        try {
            BusProvider.getRestBusInstance().register(subscriber);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void unregister(){
        try {
            BusProvider.getRestBusInstance().unregister(subscriber);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
