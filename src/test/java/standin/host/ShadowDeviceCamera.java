/*
 * Makes takePicture on the old camera API answer before it returns: shutter, then raw with null
 * data, then jpeg with a JPEG of Host.cameraPicture. A callback passed as null is skipped.
 */
package standin.host;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Host part: the device's camera (android.hardware.Camera), which the host does not have. It is
 * Robolectric's camera (the cameras Host.prepareDevice adds, their parameters and preview), whose
 * picture is the JPEG of what the camera sees (Host.cameraPicture) at the picture size its
 * parameters ask for, where Robolectric's gives no bytes.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera); // no raw picture, as on most devices
        }
        if (jpeg != null) {
            // The image is stretched to the size the parameters ask for at this moment, whatever
            // its own aspect: a picture size of 640x480 gives a 640x480 JPEG at quality 90.
            Camera.Size size = camera.getParameters().getPictureSize();
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(Host.cameraPicture(), size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }
}
