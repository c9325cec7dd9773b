/*
 * Shadows MediaStore.Images.Media so that getBitmap calls straight through to the platform's own
 * static method by a reflector, in place of Robolectric's blank bitmap. The platform code opens
 * the stream the content resolver serves for the uri and decodes it, so the picture a test gets is
 * whatever it set the resolver to serve.
 */
package standin.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

/**
 * Host part: MediaStore.Images.Media.getBitmap decodes the picture the content resolver serves
 * for the address, as the platform's does (Robolectric's answers a blank 100x100 bitmap whatever
 * the address holds).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        return reflector(Platform.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Platform {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
