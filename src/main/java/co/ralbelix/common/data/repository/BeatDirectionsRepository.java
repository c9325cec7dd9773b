/*
 * Builds a directions query from two coordinates and signs its path and query with UrlSigner. It
 * then creates a Retrofit client whose endpoint is the full signed URL. getDirections returns at
 * once, and the outcome arrives later on the REST bus as one of three things: a mapped route on
 * success, a DirectionsError mapped with the RetrofitError on request failure, or a bare
 * DirectionsError when building the URL, signature or client throws. One shared instance serves
 * all callers.
 */
package co.ralbelix.common.data.repository;

import co.ralbelix.common.data.clients.BeatDirectionsClient;
import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.Directions.DirectionsResults;
import co.ralbelix.common.data.entities.mappers.DirectionsMapper;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.errors.DirectionsError;
import co.ralbelix.common.domain.repository.DirectionsDataSource;
import co.ralbelix.common.presentation.utils.encoding.UrlSigner;

import java.net.URL;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Google directions over a signed URL; the route is posted to the REST bus as Directions.
 */
public class BeatDirectionsRepository implements DirectionsDataSource {

    private static final String DIRECTIONS_PATH = "/maps/api/directions/json?";
    private static final String CLIENT_ID = "CLIENT_ID_PLACEHOLDER";
    private static final String URL_SIGNING_KEY = "URL_SIGNING_KEY_PLACEHOLDER";

    private static BeatDirectionsRepository INSTANCE;

    /**
     * Lazily creates the single instance on first use; the private constructor stops other code
     * from making another.
     */
    public static BeatDirectionsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BeatDirectionsRepository();
        }
        return INSTANCE;
    }

    private BeatDirectionsRepository() {
    }

    @Override
    public void getDirections(LatLng origin, LatLng destination) {
        // Coordinates are joined as lat,lng with no URL encoding. For example, 37.98,23.72 to
        // 38.0,23.8 gives origin=37.98,23.72&destination=38.0,23.8, followed by the fixed sensor,
        // language and client terms.
        String query = "origin=" + origin.getLatString() + "," + origin.getLonString()
                + "&destination=" + destination.getLatString() + "," + destination.getLonString()
                + "&sensor=true&language=en&client=" + CLIENT_ID;

        try {
            // The host comes from the geocoding system property when it is set, otherwise from the
            // public Google maps host. A malformed result throws and falls into the catch below.
            URL url = new URL(System.getProperty("geocoding", "https://maps.googleapis.com") + DIRECTIONS_PATH + query);
            // The endpoint holds the whole signed URL, so the request adds nothing to it.
            String signed = new UrlSigner(URL_SIGNING_KEY).signRequest(url.getPath(), url.getQuery());
            // Only the protocol and authority come from the parsed URL, and signed supplies
            // everything after them. The empty second argument is the accept header, which the
            // privacy client fills from its link.
            BeatDirectionsClient client = RestClient.getCustom(url.getProtocol() + "://" + url.getAuthority() + signed, "")
                    .create(BeatDirectionsClient.class);
            client.getDirections(new Callback<DirectionsResults>() {
                @Override
                public void success(DirectionsResults results, Response response) {
                    BusProvider.getRestBusInstance().post(new DirectionsMapper().transform(results));
                }

                @Override
                public void failure(RetrofitError error) {
                    BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new DirectionsError(), error));
                }
            });
        } catch (Exception e) {
            // Any exception while building the URL, signature or client posts a plain
            // DirectionsError without ErrorMapper. Subscribers therefore get the same event type
            // as on a request failure.
            BusProvider.getRestBusInstance().post(new DirectionsError());
        }
    }
}
