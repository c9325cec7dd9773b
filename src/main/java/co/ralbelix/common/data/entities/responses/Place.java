/*
 * Serializable saved-place record with no setters, so its values come only from deserialization.
 * favorite is a primitive and reads false when absent. The to, label and other object fields stay
 * null when the reply omits them.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

/**
 * A saved place: a favorite or labelled location (only "from") or a trip ("from" and "to").
 */
public class Place implements Serializable {

    private String id;
    private boolean favorite;
    private LocationItem from;
    private LocationItem to;
    private Label label;

    public String getId() {
        return id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public LocationItem getFrom() {
        return from;
    }

    public LocationItem getTo() {
        return to;
    }

    public Label getLabel() {
        return label;
    }
}
