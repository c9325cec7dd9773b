/*
 * Sends one request whose HTTP verb, path, headers and parameters are all supplied at run time.
 * The constructor creates a Retrofit client only for the verb named by method, one of POST, PUT,
 * GET or DELETE, and leaves the other three client fields null. executeInApp then picks the same
 * branch by the same string and calls that client with the stored params. Responses and failures
 * are received but not acted on.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.driver.data.clients.inapp.DynamicClientDelete;
import co.ralbelix.driver.data.clients.inapp.DynamicClientGet;
import co.ralbelix.driver.data.clients.inapp.DynamicClientPost;
import co.ralbelix.driver.data.clients.inapp.DynamicClientPut;
import co.ralbelix.driver.domain.repository.InAppDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each getInstance call builds the instance for its own HTTP method, path, headers and params.
 */
public class InAppRepository implements InAppDataSource {

    /**
     * Replaced on every getInstance call, so it holds the most recently configured request.
     */
    public static InAppDataSource INSTANCE;
    private DynamicClientDelete deleteApiCall = null;
    private DynamicClientPut putApiCall = null;
    private DynamicClientPost postApiCall = null;
    private DynamicClientGet getApiCall = null;
    /**
     * Kept from construction and sent unchanged by executeInApp.
     */
    private HashMap<String, String> params;
    public String path = "";
    private String method;

    private InAppRepository(String method, String path, HashMap<String, String> headers, HashMap<String, String> params) {
        this.method = method;
        // method is compared case-sensitively, so it must be exact upper case and non-null; for
        // example "POST" matches, while "post" creates no client, and executeInApp then sends
        // nothing.
        if (method.equals("POST")) {
            // getCustomInApp receives the path and headers, so each instance is bound to one
            // endpoint and one header set.
            postApiCall = RestClient.getCustomInApp(path, headers).create(DynamicClientPost.class);
        } else if (method.equals("PUT")) {
            putApiCall = RestClient.getCustomInApp(path,headers).create(DynamicClientPut.class);
        } else if (method.equals("GET")) {
            getApiCall = RestClient.getCustomInApp(path,headers).create(DynamicClientGet.class);
        } else if (method.equals("DELETE")) {
            deleteApiCall = RestClient.getCustomInApp(path,headers).create(DynamicClientDelete.class);
        }

        this.params = params;

    }

    /**
     * Nothing is cached: each call builds a new repository with its own client, so the arguments
     * always take effect; a GET followed by a POST yields two distinct instances.
     */
    public static InAppDataSource getInstance(String method, String path, HashMap<String, String> headers, HashMap<String, String> params) {
        INSTANCE = new InAppRepository(method, path, headers, params);
        return INSTANCE;
    }

    @Override
    public void executeInApp() {
        // Branches on the same method string as the constructor, so the client field used here is
        // the one that was created.
        if (method.equals("POST")) {
            // The callbacks have empty bodies, so nothing is posted to the event bus and callers
            // receive no notice of the outcome.
            postApiCall.execute(params, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }

        else if (method.equals("PUT")) {
            putApiCall.execute(params, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }

        else if (method.equals("GET")){
            getApiCall.execute(params, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });

        }
        else if (method.equals("DELETE")){
            deleteApiCall.execute(params, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }
}
