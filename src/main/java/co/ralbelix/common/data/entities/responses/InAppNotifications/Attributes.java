/*
 * Holds a badge string and a background string, both starting as empty strings.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

import java.io.Serializable;

public class Attributes implements Serializable {

    private String badge = "";
    private String background = "";

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getBackground() {
        return background;
    }

    /**
     * True only for a non-null, non-empty value, so a string of spaces still counts as a
     * background.
     */
    public boolean hasBackground(){
        return background!=null && background.length()>0;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
