/*
 * Trip details of a booking as Gson reads them. Every field stays null when absent, including the
 * boxed distance and eta, so callers check before unboxing.
 */
package co.ralbelix.driver.data.entities.responses.State;

import java.io.Serializable;

public class Booking implements Serializable {

    private Double distance;
    private Integer eta;
    private String notes;
    private Origin origin;
    private Destination destination;
    private Voucher voucher;
    /**
     * polyline is kept as the raw string the server sends.
     */
    private String polyline;

    public Double getDistance() {
        return distance;
    }

    public Integer getEta() {
        return eta;
    }

    public String getNotes() {
        return notes;
    }

    public Origin getOrigin() {
        return origin;
    }

    public Destination getDestination() {
        return destination;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public String getPolyline() {
        return polyline;
    }
}
