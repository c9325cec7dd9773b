/*
 * Error subclass adding one string, redirectUrl, next to the inherited name, message, type and
 * status.
 */
package co.ralbelix.common.domain.models.errors;

/**
 * A request answered with 303 See Other; redirectUrl is its Location header.
 */
public class RedirectError extends Error {

    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
