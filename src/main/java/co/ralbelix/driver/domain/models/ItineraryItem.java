/*
 * Bundles a ride's State, Booking and Customer with two view flags, so one list row carries
 * everything it draws. Every field is set independently and may be null.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.driver.domain.models.State.Booking;
import co.ralbelix.driver.domain.models.State.Customer;
import co.ralbelix.driver.domain.models.State.State;

/**
 * One row of the itinerary list: the ride it shows and a type that picks the row layout.
 */
public class ItineraryItem {

    /**
     * type defaults to 0 when it is never set, so 0 is the row kind an unset item gets.
     */
    private int type;
    /**
     * active defaults to false; it is stored apart from the State and is not derived from it.
     */
    private boolean active;
    private State state;
    private Booking booking;
    private Customer customer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
