/*
 * Ride and passenger actions, each taking a type string and a string map of options and returning
 * nothing. noShowPassenger and notifyPassenger are marked @Deprecated, while the other six are
 * not.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface ActionsDataSource {

        void startRide(String type, Map<String, String> options);

        void endRide(String type, Map<String, String> options);

        @Deprecated
        void noShowPassenger(String type, Map<String, String> options);

        void cancelRide(String type, Map<String, String> options);

        void callPassenger(String type, Map<String, String> options);

        @Deprecated
        void notifyPassenger(String type, Map<String, String> options);

        void flagPassenger(String type, Map<String, String> options);

        void abortBooking(String type, Map<String, String> options);

    }
