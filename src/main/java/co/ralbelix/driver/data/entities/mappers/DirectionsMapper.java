/*
 * Converts a directions API result into RouteDirections. It decodes each step's encoded polyline
 * into LatLng points and concatenates them in route, leg and step order. It sets a toll flag when
 * a step's instructions mention tolls. decodePoly follows the standard encoded polyline format.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.data.entities.Directions.DirectionsResults;
import co.ralbelix.common.data.entities.Directions.Leg;
import co.ralbelix.common.data.entities.Directions.Route;
import co.ralbelix.common.data.entities.Directions.Step;
import co.ralbelix.driver.domain.models.RouteDirections;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectionsMapper {

    public RouteDirections transform(DirectionsResults directionsResults){

        if (directionsResults == null){
            return null;
        }

        // A query-limit status gives null, while ZERO_RESULTS gives an empty RouteDirections, so
        // callers can tell the two cases apart.
        if (directionsResults.getStatus().equals("OVER_QUERY_LIMIT")){
            return null;
        }

        RouteDirections directions = new RouteDirections();
        if (directionsResults.getStatus().equals("ZERO_RESULTS")){
            return directions;
        }
        for(int i = 0; i < directionsResults.getRoutes().size(); i++){ // you don't really need the route but just in case
            ArrayList<LatLng> latLngs = new ArrayList<>();
            Route route = directionsResults.getRoutes().get(i);
            List<Leg> legList = route.getLegs();
            for (int j = 0; j < legList.size(); j++){
                Leg leg = legList.get(j);  // again, you won't really need legs but just in case
                for (int k = 0; k < leg.getSteps().size(); k++){
                    Step step = leg.getSteps().get(k);
                    latLngs.addAll(decodePoly(step.getPolyline().getPoints()));

                    // Matching is case-insensitive under the English locale, and any substring
                    // "toll" counts; once set, the flag is not cleared.
                    if (leg.getSteps().get(k).getHtmlInstructions() != null && leg.getSteps().get(k).getHtmlInstructions().toLowerCase(Locale.ENGLISH).contains("toll")){
                        directions.setTolls(true);
                    }
                }
            }
            // Each route replaces the points set by the previous one, so with several routes only
            // the last route's points remain.
            directions.setRoute(latLngs);
        }
        return directions;
    }

    /**
     * Method to decode polyline
     * @param encoded polyline to decode
     * @return list of decoded points
     */
    private static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> parsedRoute = new ArrayList<>();
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                // Each character minus 63 gives a 5-bit chunk plus a continuation bit worth 32,
                // and chunks are assembled low bits first; for example '?' (63) gives 0, meaning a
                // final chunk of value 0.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);

            // The lowest bit marks a negative value stored inverted, and each value is a delta
            // added to the running total; for example result 3 becomes ~1, which is -2.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            result = 0;
            shift = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);

            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Totals are scaled by 1E5, so an accumulated lat of 3850000 becomes 38.5 degrees.
            parsedRoute.add(new LatLng(((double) lat / 1E5), ((double) lng / 1E5)));
        }
        return parsedRoute;
    }
}
