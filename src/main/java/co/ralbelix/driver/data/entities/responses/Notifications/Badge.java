/*
 * Holds one badge, with a type, a notify flag, a count and its BadgeProperties, and is
 * Serializable so it can pass through Java serialization.
 */
package co.ralbelix.driver.data.entities.responses.Notifications;

import java.io.Serializable;

public class Badge implements Serializable {
    /**
     * Every field has a non-null default, so a fresh Badge returns "", false, 0 and an empty
     * BadgeProperties until a setter replaces them.
     */
    private String type = "";
    private Boolean notify = false;
    private Integer count = 0;
    /**
     * Java serialization of a Badge also writes this object, so BadgeProperties must be
     * Serializable or writing throws NotSerializableException.
     */
    private BadgeProperties properties = new BadgeProperties();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getNotify() {
        return notify;
    }

    public void setNotify(Boolean notify) {
        this.notify = notify;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public BadgeProperties getProperties() {
        return properties;
    }

    public void setProperties(BadgeProperties properties) {
        this.properties = properties;
    }
}
