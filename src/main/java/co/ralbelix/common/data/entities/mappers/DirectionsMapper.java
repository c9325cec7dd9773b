/*
 * Turns a directions response into a domain object that holds a route as a list of points.
 * transform walks routes, legs and steps, hands each step's encoded polyline to decodePoly and
 * appends the points in order. Null input, or a status of OVER_QUERY_LIMIT or ZERO_RESULTS, yields
 * an empty result.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.data.entities.Directions.DirectionsResults;
import co.ralbelix.common.data.entities.Directions.Leg;
import co.ralbelix.common.data.entities.Directions.Route;
import co.ralbelix.common.data.entities.Directions.Step;
import co.ralbelix.common.domain.models.Directions;
import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DirectionsMapper {
    public Directions transform(DirectionsResults directionsResults){
        ArrayList<LatLng> routeList;
        Directions directions = new Directions();

        if (directionsResults == null) {

            return directions;
        }

        if(directionsResults.getStatus().equals("OVER_QUERY_LIMIT")) {

            return directions;
        }

        if(directionsResults.getStatus().equals("ZERO_RESULTS")) {

            return directions;
        }
        for (int i = 0; i < directionsResults.getRoutes().size(); i++) {
            // A fresh list is built for each route and setRoute replaces the previous one, so
            // after the loop the result holds the points of the last route.
            routeList = new ArrayList<>();
            Route route = directionsResults.getRoutes().get(i);

            List<Leg> legList = route.getLegs();
            for (int j = 0; j < legList.size(); j++) {
                Leg leg = legList.get(j);
                List<Step> stepList = leg.getSteps();
                for (int k = 0; k < stepList.size(); k++) {
                    Step step = stepList.get(k);

                    ArrayList<LatLng> decodedPoly = decodePoly(step.getPolyline().getPoints());
                    routeList.addAll(decodedPoly);
                }
            }
            directions.setRoute(routeList);

        }
        return directions;
    }
    public ArrayList<LatLng> decodePoly(String encoded) {

        ArrayList<LatLng> poly = new ArrayList<LatLng>();

        if (encoded == null) {

            return poly;
        }

        // Each coordinate is stored as a delta from the previous point and split into 5-bit
        // chunks. Each chunk is offset by 63 and flagged with 0x20 when more chunks follow, and
        // the low bit of the collected value marks a negative delta.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Example: for the string "A?", 'A' gives b = 2, so result is 2, which is even, and
            // the latitude delta is 1. '?' gives 0 for longitude, so the point is (0.00001, 0.0).
            int dlat = ((result & 1) == 1 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) == 1 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }
}
