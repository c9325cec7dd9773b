/*
 * A preset message with a copy constructor, so one message list can be edited without touching
 * another.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;

/**
 * A preset message the driver can send to the passenger; aborted marks the cancel message and call
 * the "call me" message.
 */
public class MessageDriver implements Serializable {

    private String id;
    private String title;
    private String icon;
    /**
     * aborted and call are separate booleans, so nothing here stops both from being true at once.
     */
    private boolean aborted;
    private boolean call;

    public MessageDriver() {
    }

    /**
     * A field-by-field copy. The strings are shared but immutable and the flags are primitives, so
     * later setters on either object do not affect the other.
     */
    public MessageDriver(MessageDriver messageDriver) {
        this.id = messageDriver.id;
        this.title = messageDriver.title;
        this.icon = messageDriver.icon;
        this.aborted = messageDriver.aborted;
        this.call = messageDriver.call;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }
}
