/*
 * Models a place as a from LocationItem and a to LocationItem, together with an id, a favorite
 * flag and a creation string. Presence checks go through each item's address details, and
 * getMainLocation prefers the destination over the pickup. Equality compares non-empty ids only,
 * so two instances with the same id match even if their locations differ.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.LocationItem;

import java.io.Serializable;

public class TaxibeatLocation implements Serializable {

    protected LocationItem from;
    protected LocationItem to;
    private String id;
    private boolean favorite;
    private String created;

    /**
     * Starts with empty strings and empty LocationItems rather than nulls. Together with setId
     * ignoring null, this keeps id non-null, which equals relies on when it calls isEmpty.
     */
    public TaxibeatLocation() {
        this.id = "";
        this.from = new LocationItem();
        this.to = new LocationItem();
        this.favorite = false;
        this.created = "";
    }

    /**
     * Constructor based on copying
     */
    public TaxibeatLocation(TaxibeatLocation location) {
        this.id = location.getId();
        // Shares the source's LocationItem objects rather than copying them, so later changes to a
        // location's fields are seen through both instances.
        this.from = location.getFrom();
        this.to = location.getTo();
        this.favorite = location.isFavorite();
        this.created = location.getCreated();
    }

    public TaxibeatLocation(String temp) {
        this.id = "";
        this.from = new LocationItem();
        this.to = new LocationItem();
        this.favorite = false;
        this.created = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String placeId) {
        if (placeId != null)
            this.id = placeId;
    }

    public LocationItem getFrom() {
        return from;
    }

    public void setFrom(LocationItem from) {
        this.from = from;
    }

    /**
     * Returns true when the address details report an address. The isRoute and getMainLocation
     * methods depend on this behavior.
     */
    public boolean hasFrom() {
        return from != null && from.getAddressDetails().hasAddress();
    }

    public LocationItem getTo() {
        return to;
    }

    public boolean hasTo() {
        return to != null && to.getAddressDetails().hasAddress();
    }

    public void setTo(LocationItem to) {
        this.to = to;
    }

    public boolean isRoute() {
        return hasFrom() && hasTo();
    }

    /**
     * This method will retrieve destination if exists, instead pickup.
     */
    public LocationItem getMainLocation() {
        if (hasTo()) {
            return to;
        }
        if (hasFrom()) {
            return from;
        }
        // Returns a new empty LocationItem instead of null when neither end has an address.
        return new LocationItem();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean hasVenue() {
        // True when either end reports a venue; a null end is skipped.
        return (to != null && to.hasVenue()) || (from != null && from.hasVenue());
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return result;
        }
        if (!(obj instanceof TaxibeatLocation)) {
            return result;
        }
        if (this == obj) {
            return true;
        }

        TaxibeatLocation location = (TaxibeatLocation) obj;
        // Two instances with empty ids are never equal here; only the identity check above makes
        // such an instance equal to itself.
        if (!id.isEmpty() && !location.getId().isEmpty() && id.equals(location.getId())) {
            result = true;
        }
        return result;
    }

    private boolean equals(Object a, Object b) {
        boolean result = true;
        if (a != null && b != null && a.equals(b)) {
        } else return (a == null && b == null);
        return result;
    }
}
