/*
 * Asks the Google Directions web service, through a signed URL, for a route between two points. It
 * then posts either the route or a toll flag on the REST bus. Both public methods build the same
 * query string, sign it with UrlSigner, create a fresh Retrofit client for the signed URL and run
 * the request; they differ only in the events they post. Each call replaces the client field, so
 * the field always belongs to the latest request. Any exception while building or signing the URL
 * is caught and becomes the method's error event instead of escaping.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.presentation.utils.encoding.UrlSigner;
import co.ralbelix.driver.data.clients.TaxibeatGoogleDirectionsClient;
import co.ralbelix.driver.data.entities.mappers.DirectionsMapper;
import co.ralbelix.common.data.entities.Directions.DirectionsResults;
import co.ralbelix.driver.domain.models.RouteDirections;
import co.ralbelix.driver.domain.models.errors.CheckTollsError;
import co.ralbelix.driver.domain.models.errors.DirectionsError;
import co.ralbelix.driver.domain.models.successes.CheckTollsSuccess;
import co.ralbelix.driver.domain.repository.DirectionsDataSource;

import java.net.URL;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @fileoverview Signed Google directions repo
 */
public class TaxibeatGoogleDirectionsRepository implements DirectionsDataSource {

    private static TaxibeatGoogleDirectionsRepository INSTANCE;
    /**
     * Not final and not set in the constructor; each request assigns a client bound to that
     * request's full URL.
     */
    private TaxibeatGoogleDirectionsClient client;

    public static TaxibeatGoogleDirectionsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaxibeatGoogleDirectionsRepository();
        }

        return INSTANCE;
    }

    private TaxibeatGoogleDirectionsRepository() {

    }

    @Override
    public void checkHasTolls(LatLng originLatLng, LatLng destinationLatLng) {
        String key = "YOUR_CLIENT_ID";
        // Coordinates come from LatLng's string getters, and the key is added as the client
        // parameter. Sensor and language are fixed at true and en.
        String url = "origin=" + originLatLng.getLatString() + ","
                + originLatLng.getLonString() + "&destination=" + destinationLatLng.getLatString() + ","
                + destinationLatLng.getLonString() + "&sensor=true&language=en&client=" + key;

        try {
            // The host comes from the geocoding system property when that property is set, and
            // from the public maps host otherwise; the path is the Directions JSON endpoint.
            URL m = new URL(System.getProperty("geocoding", "https://maps.googleapis.com") + "/maps/api/directions/json?" + url);

            String signature = "YOUR_URL_SIGNING_KEY";
            UrlSigner signer = new UrlSigner(signature);
            String request = signer.signRequest(m.getPath(), m.getQuery());
            String path = m.getProtocol() + "://" + m.getAuthority() + request;
            client = RestClient.getCustom(path, "").create(TaxibeatGoogleDirectionsClient.class);
            client.googleDirections(new Callback<DirectionsResults>() {
                @Override
                public void success(DirectionsResults results, Response response) {
                    RouteDirections directions = new DirectionsMapper().transform(results);
                    // A null mapping result counts as a failure and posts CheckTollsError;
                    // otherwise only the route's tolls flag is forwarded.
                    if (directions == null) {
                        BusProvider.getRestBusInstance().post(new CheckTollsError());
                        return;
                    }

                    CheckTollsSuccess checkTollsSuccess = new CheckTollsSuccess();
                    checkTollsSuccess.setTolls(directions.isTolls());
                    BusProvider.getRestBusInstance().post(checkTollsSuccess);
                }

                @Override
                public void failure(RetrofitError error) {
                    BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new CheckTollsError(), error));

                }
            });


        } catch (Exception ex) {
            // Catches exceptions from URL parsing, signing and client creation, so the caller gets
            // the same CheckTollsError it would get for a failed request.
            BusProvider.getRestBusInstance().post(new CheckTollsError());
        }

    }

    @Override
    public void getDirections(LatLng originLatLng, LatLng destinationLatLng) {
        String key = "YOUR_CLIENT_ID";
        String url = "origin=" + originLatLng.getLatString() + ","
                + originLatLng.getLonString() + "&destination=" + destinationLatLng.getLatString() + ","
                + destinationLatLng.getLonString() + "&sensor=true&language=en&client=" + key;

        try {
            URL m = new URL(System.getProperty("geocoding", "https://maps.googleapis.com") + "/maps/api/directions/json?" + url);

            String signature = "YOUR_URL_SIGNING_KEY";
            UrlSigner signer = new UrlSigner(signature);
            String request = signer.signRequest(m.getPath(), m.getQuery());
            String path = m.getProtocol() + "://" + m.getAuthority() + request;
            client = RestClient.getCustom(path, "").create(TaxibeatGoogleDirectionsClient.class);
            client.googleDirections(new Callback<DirectionsResults>() {
                @Override
                public void success(DirectionsResults results, Response response) {
                    RouteDirections directions = new DirectionsMapper().transform(results);
                    // In this method a null mapping posts DirectionsError, and a non-null result
                    // is posted as the whole RouteDirections.
                    if (directions == null) {
                        BusProvider.getRestBusInstance().post(new DirectionsError());

                        return;
                    }
                    BusProvider.getRestBusInstance().post(directions);

                }

                @Override
                public void failure(RetrofitError error) {
                    BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new DirectionsError(), error));

                }
            });


        } catch (Exception ex) {
            // Errors raised before the request starts post DirectionsError, the same event type
            // the failure callback uses.
            BusProvider.getRestBusInstance().post(new DirectionsError());
        }

    }
}
