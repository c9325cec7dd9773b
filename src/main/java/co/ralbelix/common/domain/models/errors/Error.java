/*
 * Serializable error base whose protected fields subclasses read directly. Both checks match name
 * exactly and case-sensitively against a fixed marker string, so a null or differently cased name
 * gives false.
 */
package co.ralbelix.common.domain.models.errors;

import java.io.Serializable;

/**
 * Base of every error event and the error element of a TBResponse body. ErrorMapper fills it from
 * the failed call: name is the server's error code (or _NETWORK_ERROR_ when the call itself
 * failed), type is 0 without connectivity and 1 otherwise, status is the HTTP status.
 */
public class Error implements Serializable {

    private static final String NETWORK_ERROR = "_NETWORK_ERROR_";

    protected String name;
    protected String message;
    /**
     * Has no getter; only hasRetrofitError reads it.
     */
    protected int type;
    protected int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when the request failed before a usable answer arrived: no connection, a 404/500/502,
     * an unreadable body or a 503.
     */
    public boolean isNetworkTypeError() {
        return NETWORK_ERROR.equals(name);
    }

    /**
     * True when the request never reached the server (no connection): ErrorMapper's type 0.
     */
    public boolean hasRetrofitError() {
        // Needs both the marker name and a type of 0. An int field defaults to 0, so a
        // marker-named error whose type was never set also returns true.
        return isNetworkTypeError() && type == 0;
    }
}
