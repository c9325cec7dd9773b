/*
 * Wraps a loaded bitmap as a RequestBitmap keyed by image class and request id.
 */
package co.ralbelix.common.data.entities.mappers.Images;

import android.graphics.Bitmap;

import co.ralbelix.common.domain.models.Images.RequestBitmap;

public class RequestBitmapMapper {

    public RequestBitmap transform(String id, String imageClass, Bitmap bitmap) {
        RequestBitmap result = new RequestBitmap();
        // Uses the same "class###id" key as RequestBitmapErrorMapper, so success and error results
        // for one request share an id.
        result.setRequestId(imageClass + "###"
                + id);
        result.setBitmap(bitmap);

        return result;
    }
}
