/*
 * Fills a caller-supplied error from a failed Retrofit call and returns either that same mutated
 * object or a more specific error type. Transport failures, 404, 500 and 502 responses, conversion
 * failures and unreadable or empty bodies all become a generic network error with the no-internet
 * message; type 0 marks only the connection failure. Other responses are read from the server's
 * error body, and 303, 503 and 401 map to redirect, service-unavailable and expired-token errors.
 */
package co.ralbelix.common.data.entities.mappers;

import androidx.annotation.NonNull;

import co.ralbelix.common.R;
import co.ralbelix.common.data.entities.responses.TBResponse;
import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.domain.models.errors.OAuth.ExpiredTokenError;
import co.ralbelix.common.domain.models.errors.RedirectError;
import co.ralbelix.common.domain.models.errors.ServerPanic;
import co.ralbelix.common.presentation.components.Taxibeat;

import retrofit.RetrofitError;

public class ErrorMapper {

    public Error transform(@NonNull Error error, @NonNull RetrofitError retrofitError) {

        if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {

            error.setName("_NETWORK_ERROR_");
            error.setType(0); //Not working network connection
            error.setMessage(Taxibeat.getInstance().getApplicationContext().getString(R.string.nointernet_label));
        }
        else if (retrofitError.getKind()
                              .equals(RetrofitError.Kind.HTTP) && (retrofitError.getResponse()
                                                                                .getStatus() == 500 || retrofitError.getResponse()
                                                                                                                    .getStatus() == 502 || retrofitError.getResponse()
                                                                                                                                                        .getStatus() == 404)) {

            // Reached for HTTP responses with status 500, 502 or 404; these share the
            // network-error message but use type 1.
            error.setName("_NETWORK_ERROR_");
            error.setType(1);
            error.setMessage(Taxibeat.getInstance()
                                     .getApplicationContext()
                                     .getString(R.string.nointernet_label));
        }
        else if (retrofitError.getKind().equals(RetrofitError.Kind.CONVERSION)) {
            // A body that could not be converted is reported the same way as a server failure.
            error.setName("_NETWORK_ERROR_");
            error.setType(1);
            error.setMessage(Taxibeat.getInstance()
                                     .getApplicationContext()
                                     .getString(R.string.nointernet_label));
        }
        else {
            Object errorBody;

            try {
                // Here the kind is HTTP with another status, or an unexpected failure. Reading the
                // body can throw, and that is treated as a network error and returned at once.
                errorBody = retrofitError.getBody();
            }
            catch (RuntimeException e) {

                error.setName("_NETWORK_ERROR_");
                error.setType(1);
                error.setMessage(Taxibeat.getInstance()
                                         .getApplicationContext()
                                         .getString(R.string.nointernet_label));
                return error;
            }

            if (errorBody == null) {
                error.setName("_NETWORK_ERROR_");
                error.setType(1);
                error.setMessage(Taxibeat.getInstance()
                                         .getApplicationContext()
                                         .getString(R.string.nointernet_label));
            }
            else {

                if (retrofitError.getResponse().getStatus() == 303) {

                    RedirectError redirectError = new RedirectError();
                    // Scans the headers for the first one named location, matched
                    // case-insensitively, and copies its value as the redirect target.
                    for (int cont = 0; cont < retrofitError.getResponse().getHeaders().size(); cont++) {

                        if (retrofitError.getResponse()
                                         .getHeaders()
                                         .get(cont)
                                         .getName()
                                         .equalsIgnoreCase("location")) {

                            redirectError.setRedirectUrl(retrofitError.getResponse()
                                                                      .getHeaders()
                                                                      .get(cont)
                                                                      .getValue());
                            break;
                        }
                    }
                    // Without a location header, the 303 is reported from the server error body
                    // instead of as a redirect.
                    if (redirectError.getRedirectUrl() == null) {

                        error.setType(1);
                        TBResponse errorResponse = (TBResponse) errorBody;

                        error.setName(errorResponse.getError().getName());
                        error.setMessage(errorResponse.getError().getMessage());
                        error.setStatus(retrofitError.getResponse().getStatus());
                        return error;
                    }
                    else {
                        // The redirect error is a new object, and the error passed in stays
                        // unchanged on this path.
                        return redirectError;
                    }
                }
                else if (retrofitError.getResponse()
                                      .getStatus() == 503) {

                    error.setName("_NETWORK_ERROR_");
                    error.setType(1);
                    error.setMessage(Taxibeat.getInstance()
                                             .getApplicationContext()
                                             .getString(R.string.serviceUnavailableErrorKey));
                    // The service-unavailable message is set on the passed error, which is then
                    // wrapped instead of being returned itself.
                    return new ServerPanic(error);
                }
                else { //todo create a specific mapper to error returned from server

                    error.setType(1);
                    // Bodies of other types leave the name and message as they were; only the type
                    // changes to 1.
                    if (errorBody instanceof TBResponse) {

                        TBResponse errorResponse = (TBResponse) errorBody;

                        error.setName(errorResponse.getError().getName());
                        error.setMessage(errorResponse.getError().getMessage());
                        error.setStatus(retrofitError.getResponse().getStatus());

                        if (error.getStatus() == 401) {
                            // A 401 discards the filled error and returns an expired-token error
                            // built from the passed error's class name.
                            return new ExpiredTokenError(error.getClass().getCanonicalName());
                        }
                    }
                }
            }
        }
        // Every branch that did not return early ends here and returns the mutated input.
        return error;
    }
}
