/*
 * Two strings with no logic; both stay null until their setters run, and the getters return
 * exactly what was set.
 */
package co.ralbelix.driver.domain.models.State;

import java.io.Serializable;

/**
 * A message the passenger sent during the ride.
 */
public class Message implements Serializable {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
