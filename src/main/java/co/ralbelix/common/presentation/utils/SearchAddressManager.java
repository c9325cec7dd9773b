package co.ralbelix.common.presentation.utils;

import androidx.annotation.NonNull;

import co.ralbelix.common.data.repository.searchAddress.BeatGoogleGeocodeRepository;
import co.ralbelix.common.data.repository.searchAddress.GoogleGeocodeRepository;
import co.ralbelix.common.data.repository.searchAddress.GooglePlaceDetailsRepository;
import co.ralbelix.common.data.repository.searchAddress.GooglePlacePredictionsRepository;
import co.ralbelix.common.data.repository.searchAddress.foursquareSearch.FoursquareRepository;
import co.ralbelix.common.domain.interactors.searchAddress.GoogleGeocodeUseCase;
import co.ralbelix.common.domain.interactors.searchAddress.GoogleGeocodeUseCaseListener;
import co.ralbelix.common.domain.interactors.searchAddress.GooglePlacesUseCase;
import co.ralbelix.common.domain.interactors.searchAddress.GooglePlacesUseCaseListener;
import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareSearchUseCaseListener;
import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareUseCase;
import co.ralbelix.common.domain.models.GeocodeResponse;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.errors.searchAddress.GeocoderError;
import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.FoursquareSearchError;
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.FoursquareSearchResponse;
import co.ralbelix.common.domain.repository.searchAddress.BeatGoogleGeocodeDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Collects geocoding and Foursquare results for one query, filters them by distance and street
 * number, and delivers them once every request has answered.
 */
public class SearchAddressManager {

    private LocationItem currentAddress;
    private boolean editingDropOff;
    private String countryIso;
    private LatLng searchCenter;
    private Comparator<LocationItem> sortComparator;
    private SearchAddressCallbacks listener;
    private GooglePlacesUseCaseListener autoCompleteListener;
    private GooglePlacesUseCase placesUseCase;
    private String googleApiKey;

    /**
     * Counts the number of pending search requests.
     * Once all requests responded the results are filtered and delivered.
     */
    private int searchRequestCounter;

    /**
     * Replaced with a new list at the start of each search.
     */
    private ArrayList<LocationItem> searchResults = new ArrayList<>();

    private SearchAddressManager() {
    }

    public void setEditingDropOff(boolean editingDropOff) {
        this.editingDropOff = editingDropOff;
    }

    /**
     * Searches both the geocoding and the places APIs.
     *
     * @param query the user provided query.
     */
    public void search(String query) {
        searchResults = new ArrayList<>();
        searchAddresses(query);
        searchPlaces(query);
    }

    private void initializePlacesUseCase() {
        if (placesUseCase == null) {
            // Built once and reused; autoCompleteListener is captured at creation, so it must be
            // set by the Builder before the first autocomplete or details call.
            GooglePlacePredictionsRepository googlePlacePredictionsRepository = (GooglePlacePredictionsRepository) GooglePlacePredictionsRepository.getInstance();
            GooglePlaceDetailsRepository placesDetailsRepository = (GooglePlaceDetailsRepository) GooglePlaceDetailsRepository.getInstance();
            placesUseCase = new GooglePlacesUseCase(placesDetailsRepository, googlePlacePredictionsRepository, autoCompleteListener);
        }
    }

    /**
     * Searches the google place predictions api.
     */
    public void searchAutocomplete(String query) {
        initializePlacesUseCase();
        // The flag passed is true while editing the pickup, unlike the geocode and Foursquare
        // searches, which always pass false.
        int distanceThresholdLimit = FormatUtils.getDistanceThresholdLimit(countryIso, !editingDropOff);
        placesUseCase.getGooglePlacesPredictions(query,
                searchCenter,
                String.valueOf(distanceThresholdLimit),
                Locale.getDefault().getLanguage(),
                googleApiKey);
    }

    /**
     * Searches the google place details api.
     */
    public void placeDetails(String placeId) {
        initializePlacesUseCase();
        placesUseCase.getGooglePlaceDetails(placeId,
                Locale.getDefault().getLanguage(),
                googleApiKey);
    }


    /**
     * Searches the geocoding repositories and prepends the found addresses to the results.
     */
    private void searchAddresses(String query) {

        searchRequestCounter++;

        ArrayList<BeatGoogleGeocodeDataSource> addressSearchRepositoryArrayList = new ArrayList<>();
        addressSearchRepositoryArrayList.add(BeatGoogleGeocodeRepository.getInstance());
        addressSearchRepositoryArrayList.add(GoogleGeocodeRepository.getInstance());

        GoogleGeocodeUseCase googleAddressSearchUseCase = new GoogleGeocodeUseCase(addressSearchRepositoryArrayList, new GoogleGeocodeUseCaseListener() {
            @Override
            public void onAddressesReceived(@NotNull GeocodeResponse geocodeResponse) {
                searchRequestCounter--;
                if (sortComparator != null) {
                    calculateDistances(geocodeResponse.getAddresses());
                    Collections.sort(geocodeResponse.getAddresses(), sortComparator);
                }

                // Geocode addresses go to the front and Foursquare places to the back, so the
                // order in the list does not depend on which response arrives first.
                searchResults.addAll(0, geocodeResponse.getAddresses());

                // Only the last response to arrive triggers delivery; overlapping searches share
                // this counter and list, so results from a second query are delivered together
                // with the first.
                if (searchRequestCounter == 0) { //if there are no more requests then finish
                    queryResultsReceived(query);
                }
            }

            @Override
            public void onAddressesError(@NotNull GeocoderError geocoderError) {
                searchRequestCounter--;
                if (searchRequestCounter == 0) { //if there are no more requests then finish
                    queryResultsReceived(query);
                }
            }
        });


        googleAddressSearchUseCase.getAddresses(searchCenter,
                query,
                countryIso,
                FormatUtils.getDistanceThresholdLimit(countryIso, false),
                Locale.getDefault().getLanguage(),
                googleApiKey);
    }


    /**
     * Searches Foursquare places and appends the found places to the results.
     */
    private void searchPlaces(String query) {

        searchRequestCounter++;
        FoursquareUseCase foursquareSearchUseCase = new FoursquareUseCase(FoursquareRepository.getInstance(), new FoursquareSearchUseCaseListener() {
            @Override
            public void onFoursquareSearchUseCaseListenerError(@NotNull FoursquareSearchError error) {
                searchRequestCounter--;

                if (searchRequestCounter == 0) { //if there are no more requests then finish
                    queryResultsReceived(query);
                }
            }

            @Override
            public void onFoursquareSearchUseCaseListenerSuccess(@NotNull FoursquareSearchResponse foursquareSearchResponse) {
                searchRequestCounter--;

                if (sortComparator != null) {
                    calculateDistances(foursquareSearchResponse.getPlaces());
                    Collections.sort(foursquareSearchResponse.getPlaces(), sortComparator);
                }

                searchResults.addAll(foursquareSearchResponse.getPlaces());

                if (searchRequestCounter == 0) { //if there are no more requests then finish
                    queryResultsReceived(query);
                }
            }
        }, null);

        foursquareSearchUseCase.searchFoursquarePlaces(
                query, //The query string.
                searchCenter,//The search center.
                FormatUtils.getDistanceThresholdLimit(countryIso, false),//The distance threshold for finding places.
                Locale.getDefault().getLanguage());//The language.
    }

    /**
     * Filters the collected results and delivers them to the listener.
     */
    private void queryResultsReceived(String query) {

        filterSearchResults(query);

        //there are search results
        if (searchResults.size() > 0) {
            if (listener != null)
                listener.onAddressesReceived(query, searchResults);
        }
        else {
            if (listener != null)
                listener.onNoAddressesReceived(query);
        }

    }

    private void filterSearchResults(String query) {
        //filter results by distance threshold
        //also removing any addresses that don't have number
        for (int i = 0; i < searchResults.size(); i++) {
            // Distances are measured from searchCenter, which build() requires to be non-null.
            if (MathUtils.calculateDistance(
                    searchCenter.getLatitude(),
                    searchCenter.getLongitude(),
                    searchResults.get(i).getPosition().getLatitude(),
                    searchResults.get(i).getPosition().getLongitude()
            ) > FormatUtils.getDistanceThresholdLimit(countryIso, false)) {
                //if a place is too far, remove it from suggestion list
                searchResults.remove(i);
                // Step back after a removal so the element shifted into slot i is also checked.
                i--;
            }
            //if the address is not venue and doesn't have a street number, remove
            else if (!searchResults.get(i).hasVenue() && !searchResults.get(i).getAddressDetails().hasStreetNumber()) {
                searchResults.remove(i);
                i--;
            }
        }

        if (!editingDropOff) {//editing pickup
            // For country "co" a pseudo location is added when no results remain or only places
            // remain with none matching; elsewhere it is also added when the query's number
            // matches no street number.
            if (countryIso.equals("co")) {
                if (searchResults.isEmpty() || !placesValid(query)) {
                    // Added at index 0 so the typed text is always the first suggestion when it is
                    // added.
                    searchResults.add(0, createPseudoLocation(query));
                }
            } else if (!placesValid(query) || checkNoAddressNumber(query)) {
                searchResults.add(0, createPseudoLocation(query));
            }
        }
    }

    /**
     * Checks if Places are valid.
     * Checks if results are Places and if one of them is equal to the query.
     */
    private boolean placesValid(String query) {
        //checks if there are non-places
        for (int i = 0; i < searchResults.size(); i++) {
            if (!searchResults.get(i).getViewCategory().equals("places")) {
                return true;
            }
        }

        //checks if there is a place that is equal to query
        for (int i = 0; i < searchResults.size(); i++) {
            // Only the venue name is lowercased, so a query with capitals never matches here;
            // every result here must have a venue.
            if (searchResults.get(i).getVenue().getName().toLowerCase(Locale.getDefault()).equals(query)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Calculates the distances between search center and each of the addresses in passed array list.
     *
     * @param list array list of search results to assign distances.
     */
    private void calculateDistances(@NonNull ArrayList<LocationItem> list) {
        for (LocationItem item : list) {
            item.setDistanceContextual(
                    MathUtils.calculateDistance(
                            searchCenter.getLatitude(),
                            searchCenter.getLongitude(),
                            item.getPosition().getLatitude(),
                            item.getPosition().getLongitude()
                    ));
        }


    }

    /**
     * Will check if the query contains a number that no address result's street number matches.
     * In that case a pseudo-location should be created, that will be added to the list view
     * and allow the user to proceed with search.
     */
    public boolean checkNoAddressNumber(String query) {
        boolean createPseudoLocation = false;

        // Without a digit in the query the answer is always false, whatever the results.
        if (FormatUtils.containsAnyNumber(query)) {//if query contains a number

            for (int i = 0; i < searchResults.size(); i++) {//go through each result

                LocationItem LocationItem = searchResults.get(i);

                if (LocationItem.getAddressDetails().getStreetNumber().contains("-")) {
                    //street number contains a "-"
                    //let's break it into two parts and check if either of them is included in the query
                    String[] streetNumberParts = LocationItem.getAddressDetails().getStreetNumber().split("-");

                    // A street number like "12-14" is checked part by part; one with more than one
                    // dash splits into more than two parts and is skipped.
                    if (streetNumberParts.length == 2) {

                        boolean isPlaces = LocationItem.getViewCategory().equals("places");
                        String searchWithoutPostalCode = getSearchQueryWithoutPostalCode(query);

                        if (
                                (!isPlaces && searchWithoutPostalCode.toLowerCase(Locale.getDefault()).
                                        contains(streetNumberParts[0].toLowerCase(Locale.getDefault()))) ||
                                        (!isPlaces && searchWithoutPostalCode.toLowerCase(Locale.getDefault()).
                                                contains(streetNumberParts[1].toLowerCase(Locale.getDefault())))
                        ) {
                            // Place results never match here, so a list of only places yields
                            // true.
                            return false; //result is included in the query, so we don't create a pseudo location
                        }
                    }
                } else {
                    boolean isPlaces = LocationItem.getViewCategory().equals("places");
                    String searchWithoutPostalCode = getSearchQueryWithoutPostalCode(query);

                    if (!isPlaces && searchWithoutPostalCode.toLowerCase(Locale.getDefault()).
                            contains(LocationItem.getAddressDetails().getStreetNumber().trim().
                                    toLowerCase(Locale.getDefault()))) {
                        return false; //result is included in the query, so we don't create a pseudo location
                    }
                }


            }

            createPseudoLocation = true;
        }

        return createPseudoLocation;
    }

    /**
     * We want to remove the postal code when checking if address results include the search query,
     * because the query may include the postal code in it.
     *
     * @return the query left after postal code is removed.
     */
    public String getSearchQueryWithoutPostalCode(String query) {
        String searchWithoutPostalCode = "";
        if (!editingDropOff) {//editing pickup
            if (currentAddress == null)
                return query;
            // Both branches do the same thing; a null postal code on currentAddress would make
            // replace throw.
            searchWithoutPostalCode = query.replace(currentAddress.getAddressDetails().getPostalCode(), "");
        } else {//editing drop off
            if (currentAddress == null)
                return query;
            searchWithoutPostalCode = query.replace(currentAddress.getAddressDetails().getPostalCode(), "");
        }
        return searchWithoutPostalCode;
    }

    /**
     * Creates a {@link LocationItem} with blank address details excluding Street,
     * which is set to search query.
     *
     * @param query the last search query. To be used as Street.
     */
    public LocationItem createPseudoLocation(String query) {
        LocationItem pseudoLocation = new LocationItem();
        pseudoLocation.getAddressDetails().setStreet(query);
        // The pseudo location sits at the search center, so it always passes the distance filter.
        pseudoLocation.setPosition(searchCenter);
        pseudoLocation.setCustom(true);
        pseudoLocation.setViewCategory("customAddress");
        return pseudoLocation;
    }


    public static class Builder {

        private LocationItem currentAddress;
        private boolean editingDropOff;
        private String countryIso;
        private LatLng searchCenter;
        private Comparator comparator;
        private SearchAddressCallbacks listener;
        private GooglePlacesUseCaseListener autoCompleteListener;
        private String googleApiKey;

        public Builder editingPickUp() {
            editingDropOff = false;
            return this;
        }

        public Builder editingDropOff() {
            editingDropOff = true;
            return this;
        }

        public Builder currentAddress(LocationItem currentAddress) {
            this.currentAddress = currentAddress;
            return this;
        }

        public Builder currentCenter(LatLng LatLng) {
            this.searchCenter = LatLng;
            return this;
        }

        public Builder countryIso(String countryIso) {
            this.countryIso = countryIso;
            return this;
        }

        public Builder searchListener(SearchAddressCallbacks listener) {
            this.listener = listener;
            return this;
        }

        public Builder predictionsListener(GooglePlacesUseCaseListener listener) {
            this.autoCompleteListener = listener;
            return this;
        }

        public Builder sort(Comparator comparator) {
            this.comparator = comparator;
            return this;
        }

        public Builder googleApiKey(@NonNull String googleApiKey) {
            this.googleApiKey = googleApiKey;
            return this;
        }

        private void checkInput() {
            // countryIso and searchCenter are required; the filter dereferences both without null
            // checks.
            boolean countryIsoEmpty = countryIso == null || countryIso.isEmpty();
            boolean geolocationEmpty = searchCenter == null;

            if (countryIsoEmpty) {
                throw new IllegalStateException("No countryIso specified");
            }
            if (geolocationEmpty) {
                throw new IllegalStateException("No search center specified");
            }
        }

        public SearchAddressManager build() {
            checkInput();

            SearchAddressManager manager = new SearchAddressManager();
            manager.editingDropOff = editingDropOff;
            manager.currentAddress = currentAddress;
            manager.searchCenter = searchCenter;
            manager.countryIso = countryIso;
            manager.listener = listener;
            manager.autoCompleteListener = autoCompleteListener;
            manager.googleApiKey = googleApiKey;

            // The raw Comparator is stored unchecked, so one for another element type fails only
            // when results are sorted.
            if (comparator != null) {
                manager.sortComparator = comparator;
            }

            return manager;
        }
    }

    public interface SearchAddressCallbacks {

        /**
         * Called as last step of geocoding to return the search results.
         *
         * @param query  passed original query
         * @param result the finished and filtered list of geocoding results
         */
        void onAddressesReceived(String query, ArrayList<LocationItem> result);

        /**
         * Called when no search results remain after filtering.
         *
         * @param query passed original query
         */
        void onNoAddressesReceived(String query);

    }

}
