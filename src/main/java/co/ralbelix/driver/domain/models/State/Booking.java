/*
 * Serializable booking details: distance, eta, notes, origin, destination, a separately set custom
 * destination, a voucher and a polyline hash. The has* helpers turn null or empty values into
 * false so callers can branch before reading a value. The setter keeps the polyline hash non-null.
 */
package co.ralbelix.driver.domain.models.State;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.LocationItem;

import java.io.Serializable;

public class Booking implements Serializable {

    private float distance;
    private int eta;
    private String notes;
    private LocationItem origin;
    private LocationItem destination;
    private LocationItem customDestination;
    private Voucher voucher;

    @NonNull
    private String polylineHash = "";

    public float getDistance() {
        return distance;
    }

    /**
     * Treats distance as kilometres, so 1.5 becomes 1500.0; State.isDriverClose compares this
     * metre value with its distance limit.
     */
    public float getDistanceAsMeters() {
        return this.distance * 1000;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getEta() {
        return eta;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean hasNotes() {
        return notes != null && !TextUtils.isEmpty(notes);
    }

    public LocationItem getOrigin() {
        return origin;
    }

    public void setOrigin(LocationItem origin) {
        this.origin = origin;
    }

    public LocationItem getDestination() {
        return destination;
    }

    public void setDestination(LocationItem destination) {
        this.destination = destination;
    }

    /**
     * A destination counts as present if it has a non-empty address or, failing that, a zone. The
     * address is dereferenced, so a set destination must not carry a null address.
     */
    public boolean hasDestination() {
        if (destination != null)
            return !destination.getAddress().equals("") || destination.hasZone();
        return false;
    }

    public LocationItem getCustomDestination() {
        return customDestination;
    }

    public void setCustomDestination(LocationItem destination) {
        this.customDestination = destination;
    }

    public boolean hasCustomDestination() {
        return customDestination != null && customDestination.hasPosition();
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    /**
     * Returns false for a missing voucher and for a null or empty voucher id.
     */
    public boolean hasVoucher() {
        return voucher != null && voucher.getId() != null && !TextUtils.isEmpty(voucher.getId());
    }

    /**
     * Turns null into an empty string so the NonNull field never holds null.
     */
    public void setPolylineHash(String hash) {
        if (hash == null) hash = "";

        this.polylineHash = hash;
    }

    @NonNull
    public String getPolylineHash() {
        return polylineHash;
    }
}
