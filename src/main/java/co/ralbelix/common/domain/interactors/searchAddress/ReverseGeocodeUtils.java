/*
 * Turns a latitude/longitude pair into an address by trying a fixed chain of reverse-geocoding
 * sources, retrying and falling back on errors. getAddress stores the request and calls makeCall
 * on the current source. Replies come back as bus events to onReverseGeocodeSuccess or
 * onReverseGeocodeError. These reach the listener only when the reply's coordinates match the
 * latest request. The shared instance registers on the rest bus when created; destroy unregisters
 * it.
 */
package co.ralbelix.common.domain.interactors.searchAddress;

import co.ralbelix.common.data.repository.searchAddress.AndroidReverseGeocodeRepository;
import co.ralbelix.common.data.repository.searchAddress.OpenStreetMapsReverseGeocodeRepository;
import co.ralbelix.common.data.repository.searchAddress.TaxibeatGoogleReverseGeocodeRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.errors.searchAddress.ReverseGeocodeError;
import co.ralbelix.common.domain.repository.GetAddressDataSource;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ReverseGeocodeUtils {

    /**
     * Only one listener is held. With none set, every reply is dropped.
     */
    private ReverseGeocodeListener listener;
    private String latitude;
    private String longitude;
    private String lang;
    private String appid;
    private String appcode;
    /**
     * Index into reverseGeocodeList of the source in use. It moves forward in
     * changeReverseGeocoder and returns to 0 after the last source fails.
     */
    private int changeAddressGeocoder = 0;
    private GetAddressDataSource reverseGeoCoder;
    private static ArrayList<GetAddressDataSource> reverseGeocodeList = new ArrayList<>();
    private static ReverseGeocodeUtils INSTANCE;

    /**
     * Retries already made on the current source. It is reset to 0 on success and when moving on
     * to the next source.
     */
    int counter = 0;

    private ReverseGeocodeUtils() {
        BusProvider.getRestBusInstance().register(this);
    }

    public static ReverseGeocodeUtils get() {
        if (INSTANCE == null) {
            INSTANCE = new ReverseGeocodeUtils();
        }

        return INSTANCE;
    }

    public void setListener(ReverseGeocodeListener listener) {
        this.listener = listener;
    }

    /**
     * The arguments are kept so that an error handler can repeat the same request and replies can
     * be matched against it.
     */
    public void getAddress(String latitude, String longitude, String lang, String appid, String appcode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.lang = lang;
        this.appid = appid;
        this.appcode = appcode;

        execute(latitude, longitude, lang, appid, appcode, getReverseGeocoder());
    }

    public void execute(String latitude, String longitude, String lang, String appid, String appcode, GetAddressDataSource getAddressDataSource) {
        getAddressDataSource.makeCall(latitude, longitude, lang, appid, appcode);
    }

    public void setReverseGeocoder() {
        reverseGeocodeList = new ArrayList<>();
        reverseGeocodeList.add(new TaxibeatGoogleReverseGeocodeRepository());
        reverseGeocodeList.add(new AndroidReverseGeocodeRepository());
        reverseGeocodeList.add(new OpenStreetMapsReverseGeocodeRepository());

        reverseGeoCoder = reverseGeocodeList.get(changeAddressGeocoder);
    }

    public ArrayList<GetAddressDataSource> getReverseGeocodeList() {
        return reverseGeocodeList;
    }

    public GetAddressDataSource getReverseGeocoder() {
        if (reverseGeoCoder == null) {
            setReverseGeocoder();
        }
        return reverseGeoCoder;
    }

    /**
     * Trace from a fresh source: the first error moves counter from 0 to 1 and the second from 1
     * to 2, and both keep the same source. The third error resets counter and advances the index,
     * so that source has had three attempts.
     */
    public void changeReverseGeocoder() {
        if (counter < 2) {
            counter++;
            reverseGeoCoder = reverseGeocodeList.get(changeAddressGeocoder);
        } else {
            counter = 0;
            reverseGeoCoder = reverseGeocodeList.get(++changeAddressGeocoder);
        }
    }

    @Subscribe
    public void onReverseGeocodeSuccess(LocationItem info) {
        counter = 0;
        if (listener != null && info.getPosition().getLatString().equals(latitude) && info.getPosition().getLonString().equals(longitude)) {
            listener.onReverseAddressSuccess(info);
        }
    }

    @Subscribe
    public void onReverseGeocodeError(ReverseGeocodeError error) {

        // Coordinates are compared as strings, so a reply for an earlier request is ignored unless
        // it matches exactly.
        if (listener != null && error.getPosition().getLatString().equals(latitude) && error.getPosition().getLonString().equals(longitude)) {

            // Network errors are reported at once, with no fallback. On the last source (index 2)
            // the first error goes to the else branch.
            if(error.isNetworkTypeError()) {
                listener.onReverseAddressError(error);
            } else if (changeAddressGeocoder < reverseGeocodeList.size() - 1) {
                changeReverseGeocoder();
                getAddress(latitude, longitude, lang, appid, appcode);
            } else {
                changeAddressGeocoder = 0;
                listener.onReverseAddressError(error);
            }

        }
    }

    /**
     * Clearing INSTANCE makes the next get() build and register a fresh instance.
     */
    public void destroy() {
        BusProvider.getRestBusInstance().unregister(this);
        INSTANCE = null;
    }

    public interface ReverseGeocodeListener {

        void onReverseAddressSuccess(LocationItem locationItem);

        void onReverseAddressError(ReverseGeocodeError error);
    }
}
