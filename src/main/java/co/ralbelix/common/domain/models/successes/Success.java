/*
 * Base of success events holding a status and a URL; there are no getters, so only subclasses read
 * them.
 */
package co.ralbelix.common.domain.models.successes;

/**
 * Base of the success events; SuccessMapper copies the HTTP status and URL of the answer into it.
 */
public class Success {

    protected int status;
    protected String url;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
