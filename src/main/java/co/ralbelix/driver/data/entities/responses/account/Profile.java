/*
 * Gson-mapped driver account profile. Ids sit at the top level, contact and identity data sit in
 * the nested Personal, Name and Identity classes, and other settings sit in ProfileProperties.
 * Every class here implements Serializable so a whole Profile can be passed in one piece, and each
 * nested type must stay Serializable for that to keep working.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped driver profile. services and languages hold the codes the driver has opted in to.
 */
public class Profile implements Serializable {

    private String uid;

    @SerializedName("sinch_uid")
    private String sinchUid;

    @SerializedName("leanplum_user_id")
    private String leanplumUserId;

    @SerializedName("id_city")
    private String idCity;

    /**
     * The field is pre-filled, so getPersonal() returns an object when the JSON has no personal
     * key; an explicit JSON null still replaces it.
     */
    private Personal personal = new Personal();
    /**
     * Unlike personal and properties, the two lists have no default and stay null when their key
     * is absent, so callers must check before iterating.
     */
    private List<String> services;
    private List<String> languages;
    /**
     * Pre-filled for the same reason as personal, so a response without properties still gives a
     * non-null object.
     */
    private ProfileProperties properties = new ProfileProperties();

    public String getUid() {
        return uid;
    }

    public String getSinchUid() {
        return sinchUid;
    }

    public String getLeanplumUserId() {
        return leanplumUserId;
    }

    public String getIdCity() {
        return idCity;
    }

    public Personal getPersonal() {
        return personal;
    }

    public List<String> getServices() {
        return services;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public ProfileProperties getProperties() {
        return properties;
    }

    /**
     * The nested objects of Personal are not pre-filled, so phone, name and identity may each be
     * null.
     */
    public static class Personal implements Serializable {

        private String email;
        private Phone phone;
        private Name name;
        private Identity identity;

        public String getEmail() {
            return email;
        }

        public Phone getPhone() {
            return phone;
        }

        public Name getName() {
            return name;
        }

        public Identity getIdentity() {
            return identity;
        }
    }

    public static class Name implements Serializable {

        private String first;
        private String last;
        private String formatted;

        public String getFirst() {
            return first;
        }

        public String getLast() {
            return last;
        }

        public String getFormatted() {
            return formatted;
        }
    }

    public static class Identity implements Serializable {

        private String number;

        /**
         * Kept as the raw JSON string; no date parsing happens here.
         */
        @SerializedName("issued_at")
        private String issuedAt;

        public String getNumber() {
            return number;
        }

        public String getIssuedAt() {
            return issuedAt;
        }
    }
}
