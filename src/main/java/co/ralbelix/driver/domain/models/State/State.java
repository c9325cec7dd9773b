/*
 * Serializable snapshot of a driver's current trip, filled through setters and queried through
 * predicate helpers. The type string drives the phase checks (free, towards, notify, pre_notify,
 * ride, fare, failed), and failedReason and failedCulpable describe a failed state in more detail.
 * Several helpers dereference booking and receipt directly, so those must be set before asking
 * about distance, destinations, vouchers or promos. copy brings a newer state into this instance
 * but keeps the local custom destination. equals and hashCode rest on id alone.
 */
package co.ralbelix.driver.domain.models.State;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.domain.models.State.ReceiptItem;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.OnGoingFare;

import java.io.Serializable;
import java.util.ArrayList;

public class State implements Serializable {

    private String id;

    private String service;
    /**
     * Defaults to free, so a new State reports isFree. Every phase check calls equals on this
     * field, so it must stay non-null.
     */
    private String type = "free";
    private String failedReason;
    /**
     * Starts empty, which hasNoResponsibleEntityForFailedState reads as no culprit. Both culprit
     * checks call equals on it, so it must not be set to null.
     */
    private String failedCulpable = "";

    private String modifiedAt;
    /**
     * Null means no affiliate. isButler tests only for null, while hasAffiliate also rejects blank
     * codes and the literal text null.
     */
    private String affiliateCode = null;
    private boolean cash = false;

    private Receipt receipt;
    private Booking booking;
    private Customer customer;

    private ArrayList<Message> passengerMessages;

    private SafetyKit safetyKit;

    private int pollingFrequency;
    private boolean requestSearchToken;
    private boolean propertyTollFare;
    private boolean propertyDeliveryCode;
    private int countdownTime = 0;

    private String stateUrl;

    private boolean isActive = false;

    private CustomFare customFare;
    private OnGoingFare onGoingFare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each phase check is an exact, case-sensitive match, so a value such as Ride matches none of
     * them.
     */
    public boolean isTowards() {
        return type.equals("towards");
    }

    public boolean isNotify() {
        return type.equals("notify");
    }

    public boolean isEnroute() {
        return type.equals("ride");
    }

    public boolean isFailed() {
        return type.equals("failed");
    }

    public boolean isFree() {
        return type.equals("free");
    }

    public boolean isFare() {
        return type.equals("fare");
    }

    public boolean isPreNotify() {
        return type.equals("pre_notify");
    }

    /**
     * Writes the same strings that isEnroute and isFare test for.
     */
    public void setTypeEnroute() {
        this.type = "ride";
    }

    public void setTypeFare() {
        this.type = "fare";
    }

    public String getFailedReason() {
        return failedReason;
    }

    /**
     * Reason checks ignore case and return false when no reason is set, so a failed state with a
     * null reason matches none of them.
     */
    public boolean isFailedReasonCanceled() {
        return failedReason != null && failedReason.equalsIgnoreCase("cancelled");
    }

    public boolean isFailedReasonNoShow() {
        return failedReason != null && failedReason.equalsIgnoreCase("noshow");
    }

    public boolean isFailedReasonDriverSwap() {
        return failedReason != null && failedReason.equalsIgnoreCase("driver_swap");
    }

    public void setFailedReason(String failedCause) {
        this.failedReason = failedCause;
    }

    public String getFailedCulpable() {
        return failedCulpable;
    }

    public void setFailedCulpable(String failedCulpable) {
        this.failedCulpable = failedCulpable;
    }

    /**
     * Needs an exact match on passenger, so the default empty culpable gives false.
     */
    public boolean hasPassengerCancelled() {
        return getFailedCulpable().equals("passenger");
    }

    public boolean hasNoResponsibleEntityForFailedState() {
        return getFailedCulpable().equals("");
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getAffiliateCode() {
        return affiliateCode;
    }

    /**
     * Returns true for any non-null code, even an empty string or the text null, which
     * hasAffiliate would reject.
     */
    public boolean isButler() {
        return this.affiliateCode != null;
    }

    public void setAffiliateCode(String affiliateCode) {
        this.affiliateCode = affiliateCode;
    }

    public boolean isCash() {
        return cash;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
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

    public ArrayList<Message> getPassengerMessages() {
        return passengerMessages;
    }

    public void setPassengerMessages(ArrayList<Message> passengerMessages) {
        this.passengerMessages = passengerMessages;
    }

    public boolean hasPassengerMessages() {
        return this.passengerMessages != null && !this.passengerMessages.isEmpty();
    }

    public boolean hasSafetyKit() {
        return this.safetyKit != null;
    }

    public SafetyKit getSafetyKit() {
        return safetyKit;
    }

    public void setSafetyKit(SafetyKit safetyKit) {
        this.safetyKit = safetyKit;
    }

    public int getPollingFrequency() {
        return pollingFrequency;
    }

    public void setPollingFrequency(int pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public boolean isRequestSearchToken() {
        return requestSearchToken;
    }

    public void setRequestSearchToken(boolean requestSearchToken) {
        this.requestSearchToken = requestSearchToken;
    }

    public boolean isPropertyTollFare() {
        return propertyTollFare;
    }

    public void setPropertyTollFare(boolean propertyTollFare) {
        this.propertyTollFare = propertyTollFare;
    }

    public boolean isPropertyDeliveryCode() {
        return propertyDeliveryCode;
    }

    public void setPropertyDeliveryCode(boolean propertyDeliveryCode) {
        this.propertyDeliveryCode = propertyDeliveryCode;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the int field.
     */
    public void setCountDownTime(Integer countdownTime) {
        this.countdownTime = countdownTime;
    }

    public int getCountdownTime() {
        return this.countdownTime;
    }

    /**
     * Requires a booking to be set. The id test is left to the voucher's own hasId, not to
     * Booking.hasVoucher.
     */
    public boolean isVoucher() {
        return getBooking().getVoucher() != null && getBooking().getVoucher().hasId();
    }

    /**
     * Takes the promo fare item's amount and subtracts the amount of every item whose type is
     * coupon. Example: a fare item of 10.0 with coupon items of 3.0 and 2.0 gives 5.0. With no
     * promo on the receipt it returns 0.0. The receipt itself must be set.
     */
    public Double getPromoDiscountsOnly() {
        double promo = 0;

        if (getReceipt().getPromo() != null) {

            promo = getReceipt().getPromo().getFareReceiptItem().getAmount();

            for (ReceiptItem item : getReceipt().getPromo().getItems())
                if (item.getType().equals("coupon"))
                    promo -= item.getAmount();
        }
        return promo;
    }

    public String getStateUrl() {
        return stateUrl;
    }

    public void setStateUrl(String stateUrl) {
        this.stateUrl = stateUrl;
    }

    /**
     * Rejects null, the text null in any letter case, and codes that are empty after trimming.
     * Example: "  " fails and "hotel" passes.
     */
    public boolean hasAffiliate() {
        return affiliateCode != null
                && !affiliateCode.equalsIgnoreCase("null")
                && affiliateCode.trim().length() > 0;
    }

    /**
     * Returns false if there is no customer, no latest location, or a location that reports no
     * coordinates.
     */
    public boolean hasPassengerLatestLocation() {
        return customer != null
                && customer.getLatestLocation() != null
                && !customer.getLatestLocation().hasNoCoordinates();
    }

    /**
     * Both affiliate variants call hasAffiliate first, so equals is never reached with a null
     * code. The match is exact and case-sensitive.
     */
    public boolean hasAffiliateOte() {
        return hasAffiliate() && this.affiliateCode.equals("11888");
    }

    public boolean hasAffiliateHotel() {
        return hasAffiliate() && this.affiliateCode.equals("hotel");
    }

    public void setOnGoingFare(OnGoingFare fare) {
        this.onGoingFare = fare;
    }

    public OnGoingFare getOnGoingFare() {
        return onGoingFare;
    }

    public boolean hasOnGoingFare() {
        return this.onGoingFare != null;
    }

    public CustomFare getCustomFare() {
        return customFare;
    }

    public void setCustomFare(CustomFare customFare) {
        this.customFare = customFare;
    }

    public boolean hasCustomFare() {
        return this.customFare != null;
    }

    /**
     * Checks run in a fixed order and the first that applies decides. An outdated location counts
     * as close. Otherwise a positive eta is compared with notifyCloseETA. Only when eta is zero or
     * less is the distance, in metres, compared with notifyCloseDistance. Example: eta 120 with a
     * limit of 180 gives true, whatever the distance. Eta 0 and distance 0.4 become 400 metres,
     * which against a limit of 500 gives true. With neither value known it returns false.
     */
    public boolean isDriverClose(Location location, int notifyCloseETA, int notifyCloseDistance) {
        if (location != null && location.isOutdated())
            return true;

        if (getBooking().getEta() > 0)
            return getBooking().getEta() <= notifyCloseETA;

        if (getBooking().getDistanceAsMeters() > 0)
            return getBooking().getDistanceAsMeters() <= notifyCloseDistance;

        return false;
    }

    /**
     * Returns true only when this booking has no destination and the other has one, so replacing
     * an existing destination does not count. This state's booking must be set.
     */
    public boolean hasAddedDestination(State other) {
        return other != null
                && other.getBooking() != null
                && !getBooking().hasDestination()
                && other.getBooking().hasDestination();
    }

    /**
     * Only compares states with the same id. This destination must have a non-empty address and a
     * position, and the other booking a destination (a removed destination is not a change); it
     * counts as changed if either the address or the position differs.
     */
    public boolean hasChangedDestination(State other) {
        // Calls equals on this state's id, so that id must be non-null when the earlier checks
        // pass.
        if (
                other != null
                        && other.getBooking() != null
                        && other.getBooking().getDestination() != null
                        && getBooking().hasDestination()
                        && getId().equals(other.getId())
        ) {
            String address = getBooking()
                    .getDestination()
                    .getAddress();

            LatLng latLng = getBooking()
                    .getDestination()
                    .getPosition();

            String otherAddress = other
                    .getBooking()
                    .getDestination()
                    .getAddress();

            LatLng otherLatLng = other
                    .getBooking()
                    .getDestination()
                    .getPosition();

            // A null other address counts as different, and position is compared with
            // LatLng.equals. Example: the same address with a moved position returns true.
            return address != null
                    && !address.isEmpty()
                    && latLng != null
                    && (!address.equals(otherAddress) || !latLng.equals(otherLatLng));
        }

        return false;
    }

    /**
     * Assigns other's fields by reference, so receipt, booking, customer and messages become
     * shared with other. The current booking's custom destination is captured first and put back
     * on the incoming booking, so a locally chosen custom destination survives a refresh. Because
     * the booking object is shared, this also changes other's booking. customFare, onGoingFare and
     * isActive are not copied.
     */
    public void copy(State other) {
        this.id = other.id;

        this.service = other.service;
        this.type = other.type;
        this.failedReason = other.failedReason;
        this.failedCulpable = other.failedCulpable;

        this.modifiedAt = other.modifiedAt;
        this.affiliateCode = other.affiliateCode;

        this.cash = other.cash;

        this.receipt = other.receipt;

        // This default is used only when this state has no booking yet. If a booking exists with a
        // null custom destination, null is what gets carried over.
        LocationItem customDestination = new LocationItem();

        if (this.booking != null)
            customDestination = this.booking.getCustomDestination();

        this.booking = other.booking;

        // Skipped when other has no booking, in which case the captured custom destination is
        // dropped.
        if (this.booking != null)
            this.booking.setCustomDestination(customDestination);

        this.customer = other.customer;

        this.passengerMessages = other.passengerMessages;
        this.safetyKit = other.safetyKit;

        this.pollingFrequency = other.pollingFrequency;
        this.requestSearchToken = other.requestSearchToken;

        this.propertyTollFare = other.propertyTollFare;
        this.propertyDeliveryCode = other.propertyDeliveryCode;

        this.countdownTime = other.countdownTime;
        this.stateUrl = other.stateUrl;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean makeActive) {
        this.isActive = makeActive;
    }

    /**
     * Equality rests on id alone. isAssignableFrom lets a subclass instance equal a State, and two
     * states with null ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!State.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final State other = (State) obj;

        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }

        return true;
    }

    /**
     * Uses only id, matching equals. Example: a null id gives 53 * 3 + 0 = 159; any other id gives
     * 159 plus the id's hash code, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int hash = 3;

        hash = 53 * hash + (id != null ? id.hashCode() : 0);

        return hash;
    }
}
