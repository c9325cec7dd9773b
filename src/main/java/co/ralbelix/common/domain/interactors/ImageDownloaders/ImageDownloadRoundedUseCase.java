/*
 * Lazily created singleton that starts a download of a sized, rounded-corner image and forwards
 * the result. The private constructor registers an anonymous subscriber on the REST bus, and
 * execute passes every argument straight to downloadImageRounded. The subscriber re-posts
 * RequestBitmap and RequestBitmapError events to the UI bus until destroy removes it.
 */
package co.ralbelix.common.domain.interactors.ImageDownloaders;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Images.RequestBitmap;
import co.ralbelix.common.domain.models.errors.Images.RequestBitmapError;
import co.ralbelix.common.domain.repository.ImageDownloadDataSource;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class ImageDownloadRoundedUseCase {

    private static ImageDownloadRoundedUseCase INSTANCE;

    public static ImageDownloadRoundedUseCase get(){
        if (INSTANCE == null){
            INSTANCE = new ImageDownloadRoundedUseCase();
        }

        return INSTANCE;
    }

    private final Bus uiBus = BusProvider.getUIBusInstance();

    private Object subscriber;

    private ImageDownloadRoundedUseCase(){
        setSubscriber();
    }

    public void execute(String URL,
                        String filename,
                        int width,
                        int height,
                        boolean roundTopLeft,
                        boolean roundTopRight,
                        boolean roundBottomLeft,
                        boolean roundBottomRight,
                        ImageDownloadDataSource dataSource){

        // Arguments keep their order, with the corner flags as top-left, top-right, bottom-left,
        // bottom-right. Nothing is returned, so callers must listen on the UI bus for the result.
        dataSource.downloadImageRounded(URL, filename, width, height, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight);

    }

    public void destroy(){
        unregister();
    }

    private void setSubscriber(){
        subscriber = new Object(){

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
            // A registration failure is only printed. The instance can still start requests, but
            // it will not relay their results.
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
