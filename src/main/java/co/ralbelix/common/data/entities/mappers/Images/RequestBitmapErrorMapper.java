/*
 * Wraps a failed image request as a RequestBitmapError that carries the drawable to show instead.
 */
package co.ralbelix.common.data.entities.mappers.Images;

import android.graphics.drawable.Drawable;

import co.ralbelix.common.domain.models.errors.Images.RequestBitmapError;

public class RequestBitmapErrorMapper {

    public RequestBitmapError transform(String id, String imageClass, Drawable errorDrawable) {
        RequestBitmapError result = new RequestBitmapError();
        // The key is class, then "###", then id: class "a" with id "7" gives "a###7", the same
        // format RequestBitmapMapper builds.
        result.setRequestId(imageClass + "###"
        + id);
        result.setErrorDrawable(errorDrawable);

        return result;
    }
}
