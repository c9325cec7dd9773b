/*
 * Two static nested classes are filled by Gson from the vat and address objects inside the same
 * JSON, while name and email are read as plain strings.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

/**
 * Gson-mapped invoicing details of the driver; vat and address stay null when absent.
 */
public class Invoice implements Serializable {

    private String name;
    private String email;
    private Vat vat;
    private Address address;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Vat getVat() {
        return vat;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Holds an id and an office as text, each null when absent.
     */
    public static class Vat implements Serializable {

        private String id;
        private String office;

        public String getId() {
            return id;
        }

        public String getOffice() {
            return office;
        }
    }

    /**
     * Keeps each address part plus a formatted string. formatted is read as given rather than
     * built from the other parts, so the two can disagree.
     */
    public static class Address implements Serializable {

        private String street;
        private String city;
        private String region;
        private String pobox;
        private String formatted;

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getPobox() {
            return pobox;
        }

        public String getFormatted() {
            return formatted;
        }
    }
}
