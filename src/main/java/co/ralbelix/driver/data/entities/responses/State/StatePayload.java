/*
 * Callers walk from State to this payload and on to booking, customer or messages. Because a state
 * may carry any subset of these, each step needs a null check. Gson fills every nested object from
 * the key of the same name, and only two snake-case keys need annotations.
 */
package co.ralbelix.driver.data.entities.responses.State;

import co.ralbelix.common.data.entities.responses.State.Receipt;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped payload of a ride state. Every part stays null when its key is absent.
 */
public class StatePayload implements Serializable {

    private String reason;

    /**
     * Reads the key responsible_entity as plain text next to the reason.
     */
    @SerializedName("responsible_entity")
    private String responsibleEntity;

    private Affiliate affiliate;
    private Payment payment;

    /**
     * Reads the key safety_kit.
     */
    @SerializedName("safety_kit")
    private SafetyKitRaw safetyKit;

    private Receipt receipt;
    private Booking booking;
    private Customer customer;
    /**
     * MessageMapper's list overload turns this list into domain messages; a null list here makes
     * that overload return null.
     */
    private List<Message> messages;
    private StatePayloadProperties properties;

    public String getReason() {
        return reason;
    }

    public String getResponsibleEntity() {
        return responsibleEntity;
    }

    public Affiliate getAffiliate() {
        return affiliate;
    }

    public Payment getPayment() {
        return payment;
    }

    public SafetyKitRaw getSafetyKit() {
        return safetyKit;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public Booking getBooking() {
        return booking;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public StatePayloadProperties getProperties() {
        return properties;
    }

    /**
     * Nested affiliate block holding only a code string, which is null when absent.
     */
    public static class Affiliate implements Serializable {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
