/*
 * Error subclass for a failed image download. It adds the request id, so the receiver can match
 * the failure to its request, and a Drawable to display in place of the image.
 */
package co.ralbelix.common.domain.models.errors.Images;

import android.graphics.drawable.Drawable;

import co.ralbelix.common.domain.models.errors.Error;

/**
 * A failed image download: the id of the request and the drawable to show instead.
 */
public class RequestBitmapError extends Error {

    private String requestId;
    private Drawable errorDrawable;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
    }
}
