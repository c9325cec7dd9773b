/*
 * Decodes the signing key once, at construction. For each request it computes the HMAC over the
 * exact "path?query" string, so the host is not part of what is signed and the query must already
 * be in its final encoded form.
 */
package co.ralbelix.common.presentation.utils.encoding;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Google Maps web-service requests: HMAC-SHA1 of "path?query" with the URL-safe base64
 * signing key, appended as the signature parameter.
 */
public class UrlSigner {

    private final byte[] key;

    public UrlSigner(String keyString) {
        // The key is given in URL-safe base64; turning '-' and '_' back into '+' and '/' lets the
        // standard decoder read it.
        key = Base64.decode(keyString.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }

    /**
     * Returns "path?query&signature=..." ready to be put after the host.
     */
    public String signRequest(String path, String query) {
        String resource = path + '?' + query;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(resource.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
            return resource + "&signature=" + signature;
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            // Rethrown unchecked, so callers need no catch block.
            throw new IllegalStateException(e);
        }
    }
}
