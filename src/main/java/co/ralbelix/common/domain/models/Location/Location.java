/*
 * Holds a position fix with bearing, speed, accuracy radius, altitude, a mock flag and a
 * timestamp, and computes great-circle distances. When built with measureAccuracy, setPosition
 * first passes the new point to an inner Accuracy tracker. The tracker marks the fix outdated once
 * its coordinates stay unchanged for a minute. Without a tracker, isOutdated returns false.
 */
package co.ralbelix.common.domain.models.Location;

import java.io.Serializable;

public class Location implements Serializable {

    private LatLng position;
    private int bearing;
    private float speed;
    private int horizontalAccuracy;
    private float altitude;
    private Accuracy accuracy;
    private boolean mock = false;
    private long time = 0;


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Inner and non-static, so it reads the enclosing Location's current position through
     * getPosition().
     */
    private class Accuracy implements Serializable {

        private boolean isOutdated = false;

        public Accuracy() {

        }

        /**
         * Wall-clock millis of the last coordinate change. The value 0 means no position has been
         * checked yet.
         */
        private long lastPositionReceivedAt = 0;

        /**
         * Runs before the new position is stored, so getPosition() still gives the previous point.
         * Example: the same point arrives again 61 s after the last change, isLongerThan(60000)
         * holds, and the fix turns outdated. A different point restarts the clock and clears the
         * flag. If either point is null, nothing happens.
         */
        public void checkNewPosition(LatLng latLng) {
            if (getPosition() != null && latLng != null) {

                // Starts the clock at the first check, so the timeout is not measured from 0.
                if (lastPositionReceivedAt == 0) {
                    lastPositionReceivedAt = System.currentTimeMillis();
                }

                if (getPosition().getLatitude() == latLng.getLatitude()
                        && getPosition().getLongitude() == latLng.getLongitude()) {

                    if (isLongerThan(60000)) {
                        isOutdated = true;
                    }

                } else {
                    lastPositionReceivedAt = System.currentTimeMillis();
                    isOutdated = false;
                }
            }
        }

        public boolean isLongerThan(long millis) {
            return (System.currentTimeMillis() - lastPositionReceivedAt) >= millis;
        }

        public boolean isOutdated() {
            return isOutdated;
        }
    }

    public Location() {
        this.position = new LatLng();
        bearing = 0;
        speed = 0;
        mock = false;
    }

    public Location(boolean measureAccuracy) {
        this();
        if (measureAccuracy) {
            this.accuracy = new Accuracy();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Copies through setPosition, so accuracy tracking sees the copied point. The time field is
     * not copied.
     */
    public void copyFrom(Location loc) {
        setPosition(loc.getPosition());
        setBearing(loc.getBearing());
        setHorizontalAccuracy(loc.getHorizontalAccuracy());
        setAltitude(loc.getAltitude());
        setSpeed(loc.getSpeed());
        setIsMock(loc.getIsMock());
    }


    public void setPosition(LatLng position) {
        if (accuracy != null) {
            accuracy.checkNewPosition(position);
        }
        this.position = position;
    }

    public int getBearing() {
        return bearing;
    }

    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * A latitude or longitude of exactly 0 counts as no position.
     */
    public boolean hasPosition() {
        return (position != null && position.getLongitude() != 0 && position.getLatitude() != 0);
    }

    public boolean isOutdated() {
        if (accuracy != null) {
            return accuracy.isOutdated();
        }
        return false;
    }

    public void setHorizontalAccuracy(int horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public int getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setAltitude(float alt) {
        this.altitude = alt;
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public String toString() {
        return "Location: {" + position.getLatitude() + ", " + position.getLongitude() + "} Bearing: " + this.bearing + " Speed: " + this.speed + " Horizontal Accuracy: " + this.horizontalAccuracy + " Altitude: " + this.altitude;
    }

    /**
     * Haversine formula with a 6371 km radius, returned in meters. Example: two points one degree
     * of latitude apart on the same meridian give about 6371000 × π/180 ≈ 111195 m.
     */
    public float distanceTo(Location location) {
        final int R = 6371; // Radius of the earth
        double latDistance = Math.toRadians(this.position.getLatitude() - location.getPosition().getLatitude());
        double lonDistance = Math.toRadians(this.position.getLongitude() - location.getPosition().getLongitude());
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(location.getPosition().getLatitude())) * Math.cos(Math.toRadians(this.position.getLatitude()))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (R * c * 1000); // convert to meters;
    }

    public static float distanceBetween(double lat1, double lng1, double lat2,
                                        double lng2) {
        final int R = 6371; // Radius of the earth
        double latDistance = Math.toRadians(lat2 - lat1);
        // The subtraction order does not affect the result, because the difference only enters
        // through a squared sine.
        double lonDistance = Math.toRadians(lng1  - lng2);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (R * c * 1000); // convert to meters


    }
    public boolean getIsMock() {
        return mock;
    }

    public void setIsMock(boolean isMock) {
        this.mock = isMock;
    }
}
