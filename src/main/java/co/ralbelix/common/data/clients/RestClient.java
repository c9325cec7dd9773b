/*
 * Builds Retrofit RestAdapter instances over OkHttp, which differ in endpoint, request headers and
 * client settings. Each versioned setter first builds a request interceptor and rereads the base
 * URL from preferences, then builds the shared main adapter from those static fields, so the
 * interceptor must exist before the adapter is built. Login and settings adapters follow the same
 * two-step pattern with their own static interceptor, and pick their host from a stored sandbox
 * flag. Every adapter turns on full logging only when the stored log flag is true. Built adapters
 * sit in static fields that the next call to the same builder replaces.
 */
package co.ralbelix.common.data.clients;

import co.ralbelix.common.R;
import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.Taxibeat;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public class RestClient {

    /**
     * Interceptors are kept statically so the public getters can hand them to the matching setup
     * method, which reads them while building; replacing one later does not change adapters
     * already built, since each builder received the object itself.
     */
    static RequestInterceptor requestInterceptor, requestLoginInterceptor, requestSettingsInterceptor;
    /**
     * Base URL of the main adapter, read from the preference key "rest" when the class loads and
     * read again on every versioned setter call, so a changed preference takes effect on the next
     * call.
     */
    private static String ROOT = new SharedPrefsRepository().getStringFromPreferences("rest");
    /**
     * Host used by the login and settings adapters while the sandbox flag is off.
     */
    private static String ROOT2 = "https://hub.service.example";
    /**
     * Host used instead when the stored login country is "sandbox".
     */
    private static String ROOT_STAGING = "https://hub-sandbox.service.example";
    /**
     * Each is rebuilt by its setup method on every call; callers keep whichever instance they were
     * handed.
     */
    private static RestAdapter restAdapter, restLoginAdapter, restSettingsAdapter;
    /**
     * Holds the adapter returned by the last custom getter; the next one overwrites it.
     */
    private static RestAdapter customRestAdapter;

    private RestClient() {
    }

    //api version
    public static RestAdapter setApiVersion2(){
        // Order matters: setupRestClient reads the interceptor and ROOT that setupInterceptor has
        // just set, so swapping these calls would build with the previous call's headers and URL.
        setupInterceptor("application/vnd.taxibeat.v2+json");
        setupRestClient();
        return restAdapter;
    }

    //api version
    public static RestAdapter setApiVersion2_1(){
        // Same sequence as setApiVersion2 with the v2.1 media type; the four setters differ only
        // in the Accept value.
        setupInterceptor("application/vnd.taxibeat.v2.1+json");
        setupRestClient();
        return restAdapter;
    }

    //api version
    public static RestAdapter setApiVersion2_2(){
        setupInterceptor("application/vnd.taxibeat.v2.2+json");
        setupRestClient();
        return restAdapter;
    }

    //api version
    public static RestAdapter setApiVersion3_0(){
        setupInterceptor("application/vnd.taxibeat.v3+json");
        setupRestClient();
        return restAdapter;
    }

    //interceptor
    private static void setupInterceptor(final String apiVersion){
        // Refreshing ROOT here lets a changed "rest" preference reach the adapter built right
        // after.
        ROOT = new SharedPrefsRepository().getStringFromPreferences("rest");
        requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The apiVersion parameter is captured by this anonymous class, which is why it is
                // final.
                request.addHeader("Accept", apiVersion);
                // The token is read from preferences on every request, not when the interceptor is
                // built, so a refreshed token is sent without rebuilding the adapter.
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                // App name and version name from string resources joined by a slash; an app named
                // Foo at version 1.2 sends "Foo/1.2".
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };
    }

    public static RestAdapter getLoginAdapter() {
        requestLoginInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", "application/vnd.taxibeat.v2+json");
                // Unlike the other interceptors, the stored sandbox app key is sent as it is, with
                // no "Bearer " prefix.
                request.addHeader("Authorization", new SharedPrefsRepository().getStringFromPreferences("sandboxAppKey"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };
        // Must follow the assignment above, since setupRestLoginClient reads
        // requestLoginInterceptor.
        setupRestLoginClient();
        return restLoginAdapter;
    }

    public static RestAdapter getSettingsAdapter() {
        requestSettingsInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", "application/vnd.taxibeat.v2+json");
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };
        // setupRestSettingsClient reads requestSettingsInterceptor, so the assignment has to come
        // first.
        setupRestSettingsClient();
        return restSettingsAdapter;
    }

    /**
     * Shares requestSettingsInterceptor and restSettingsAdapter with getSettingsAdapter but asks
     * for v2.1; whichever of the two ran last decides what the static fields hold, while adapters
     * already returned keep their own headers.
     */
    public static RestAdapter setCustomHeaderSettings() {
        requestSettingsInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", "application/vnd.taxibeat.v2.1+json");
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };
        setupRestSettingsClient();
        return restSettingsAdapter;
    }

    public static RestAdapter getCustom(String url,final String header) {

        // The header string becomes the Accept value; the result is also kept in
        // customRestAdapter.
        customRestAdapter = RestClient.setupCustomRestSettingsClient(url,header);
        return customRestAdapter;
    }

    public static RestAdapter getCustomInApp(String url,HashMap<String, String> header) {

        // Every entry of the map is sent as a header on each request.
        customRestAdapter = RestClient.setupCustomRestSettingsClientForInApp(url,header);
        return customRestAdapter;
    }


    public static RestAdapter getCustomNoHeaders(String url) {

        // No interceptor is set, so requests carry only what the interface methods add.
        customRestAdapter = RestClient.setupNoHeadersRestClient(url);
        return customRestAdapter;
    }

    public static RestAdapter getCustomHeaders(String url, final String headers) {

        customRestAdapter = RestClient.setupCustomHeaderRestClient(url,headers);
        return customRestAdapter;
    }

    /**
     * The argument is passed on as the endpoint URL; the headers are the fixed v2 set with token
     * and User-Agent.
     */
    public static RestAdapter getCustomRedirect(String header) {

        customRestAdapter = RestClient.setupRedirectRestClient(header);
        return customRestAdapter;
    }

    public static RestAdapter getCustomHeaderRedirect(String header) {

        // Same as getCustomRedirect but with the v2.2 media type.
        customRestAdapter = RestClient.setupCustomHeaderRedirectRestClient(header);
        return customRestAdapter;
    }


    public static RestAdapter setupCustomHeaderRestClient(String url,final String headers) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        // Any exception from the preference read leaves logging off; FULL logs headers and bodies
        // of requests and responses. The same rule is repeated in every builder below.
        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Only Accept is added; no token or User-Agent is sent.
                request.addHeader("Accept", headers);
            }
        };

        builder.setRequestInterceptor(requestInterceptor);

        customRestAdapter = builder.build();
        return customRestAdapter;
    }


    public static RestAdapter setupNoHeadersRestClient(String url) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        customRestAdapter = builder.build();
        return customRestAdapter;
    }

    /**
     * Builds the same kind of adapter as setupNoHeadersRestClient and also stores it in
     * customRestAdapter.
     */
    public static RestAdapter setupNoHeadersEncodeRestClient(String url) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        customRestAdapter = builder.build();
        return customRestAdapter;
    }


    /**
     * Unlike the no-header builders, the result is returned without being stored;
     * getCustomRedirect stores it.
     */
    public static RestAdapter setupRedirectRestClient(String url) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", "application/vnd.taxibeat.v2+json");
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };

        builder.setRequestInterceptor(requestInterceptor);

        return builder.build();
    }

    public static RestAdapter setupCustomHeaderRedirectRestClient(String url) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Differs from setupRedirectRestClient only in this v2.2 Accept value.
                request.addHeader("Accept", "application/vnd.taxibeat.v2.2+json");
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };

        builder.setRequestInterceptor(requestInterceptor);

        return builder.build();
    }

    /**
     * Used by getCustom; the caller's header string becomes Accept, while token and User-Agent are
     * added as in the versioned adapters.
     */
    public static RestAdapter setupCustomRestSettingsClient(String url,final String header) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()) {
                    // A POST with no body (the directions clients') goes out with an empty one:
                    // OkHttp 2.4 and later refuse a POST without a body.
                    @Override
                    public Response execute(Request request) throws IOException {
                        // Only a POST with a null body is replaced, and the new request keeps the
                        // URL and headers; GET requests and POSTs that already carry a body pass
                        // through as the same object.
                        return super.execute(request.getBody() != null || !"POST".equals(request.getMethod()) ? request
                                : new Request("POST", request.getUrl(), request.getHeaders(), new TypedByteArray("application/octet-stream", new byte[0])));
                    }
                });

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", header);
                request.addHeader("Authorization", "Bearer " + new SharedPrefsRepository().getStringFromPreferences("Token"));
                request.addHeader("User-Agent", Taxibeat.getInstance().getApplicationContext().getString(R.string.app_name) + "/" + Taxibeat.getInstance().getApplicationContext().getString(R.string.versionName));
            }
        };

        builder.setRequestInterceptor(requestInterceptor);

        return builder.build();
    }

    public static RestAdapter setupCustomRestSettingsClientForInApp(String url,final HashMap<String, String> headers) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The map is read at each request and not copied here, so later changes to the
                // caller's map change the headers sent; a null key or value would throw
                // NullPointerException on toString when the request is made.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey().toString(),entry.getValue().toString());
                }
            }
        };

        builder.setRequestInterceptor(requestInterceptor);

        return builder.build();
    }

    /**
     * Builds from the static ROOT and requestInterceptor, so it must run after setupInterceptor.
     */
    private static void setupRestClient() {

        OkHttpClient client = new OkHttpClient();
        // Only this adapter turns off redirects, so a 3xx reply reaches the callback instead of
        // being followed; it alone sets 30-second read and connect timeouts, while the others use
        // OkHttpClient defaults.
        client.setFollowRedirects(false);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setConnectTimeout(30, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(ROOT)
                .setClient(new OkClient(client));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        builder.setRequestInterceptor(requestInterceptor);

        restAdapter = builder.build();

    }

    private static void setupRestLoginClient() {
        // The system properties "hub" and "hub.sandbox" point the login host elsewhere (e.g. a
        // backend on this machine); without them the fixed hosts are used.
        String root = System.getProperty("hub", ROOT2);
        try {
            // A null preference value makes equals throw; that exception, like any other here, is
            // printed and leaves the non-sandbox host in place.
            if (new SharedPrefsRepository().getStringFromPreferences("countryLogin").equals("sandbox")) {
                root = System.getProperty("hub.sandbox", ROOT_STAGING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(root)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        // Whatever getLoginAdapter assigned just before this call is what the adapter keeps.
        builder.setRequestInterceptor(requestLoginInterceptor);

        restLoginAdapter = builder.build();

    }

    private static void setupRestSettingsClient() {
        // Same host choice as setupRestLoginClient: the "hub" property or the fixed host, switched
        // to the sandbox one when countryLogin is "sandbox".
        String root = System.getProperty("hub", ROOT2);
        try {
            if (new SharedPrefsRepository().getStringFromPreferences("countryLogin").equals("sandbox")) {
                root = System.getProperty("hub.sandbox", ROOT_STAGING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(root)
                .setClient(new OkClient(new OkHttpClient()));

        try{
            if (new SharedPrefsRepository().getBooleanFromPreferences("log"))
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            else
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }catch (Exception e){
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        // Holds either the v2 interceptor from getSettingsAdapter or the v2.1 one from
        // setCustomHeaderSettings, depending on which caller ran.
        builder.setRequestInterceptor(requestSettingsInterceptor);

        restSettingsAdapter = builder.build();

    }
}
