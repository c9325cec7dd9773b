/*
 * Customer details inside a state payload. All fields stay null when absent, and the one
 * snake-case key is mapped by an annotation.
 */
package co.ralbelix.driver.data.entities.responses.State;

import co.ralbelix.common.data.entities.responses.Position;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Serializable {

    private String name;
    private String phone;
    @SerializedName("sinch_uid")
    private String sinchUid;
    /**
     * Boxed, so affiliate can be true, false or null; using it directly as a boolean throws on
     * null.
     */
    private Boolean affiliate;
    private Position position;
    private String avatar;
    private Permissions permissions;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSinchUid() {
        return sinchUid;
    }

    public Boolean getAffiliate() {
        return affiliate;
    }

    public Position getPosition() {
        return position;
    }

    public String getAvatar() {
        return avatar;
    }

    public Permissions getPermissions() {
        return permissions;
    }
}
