/*
 * Pairs a Bitmap with the string id of the request it answers, so a listener receiving several
 * images can match each one to its request.
 */
package co.ralbelix.common.domain.models.Images;

import android.graphics.Bitmap;

/**
 * A downloaded image with the id of the request that asked for it.
 */
public class RequestBitmap {

    private String requestId;
    private Bitmap bitmap;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
