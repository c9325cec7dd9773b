/*
 * Serializable country value holding a name, an ISO code and a phone prefix, compared field by
 * field in equals. The no-argument constructor fills in empty strings and a zero prefix. The name
 * constructor leaves isoCode null. A protected constructor reads all three fields from a Parcel.
 */
package co.ralbelix.driver.domain.models.Resources;

import android.os.Parcel;

import java.io.Serializable;

public class Country implements Serializable {

    private String name;
    private String isoCode;
    private int phonePrefix;

    public Country(String name) {
        this.name = name;

    }

    public Country() {
        this.name = "";
        this.isoCode = "";
        this.phonePrefix = 0;
    }

    /*Getters and setters*/

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public int getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(int phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    /**
     * Reads name, isoCode and then phonePrefix, so whatever wrote the Parcel must have written
     * them in that same order.
     */
    protected Country(Parcel in) {
        this.name = in.readString();
        this.isoCode = in.readString();
        this.phonePrefix = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(!(o instanceof Country))
            return false;

        Country country = (Country)o;

        if(!this.equals(this.name,country.getName()))
            return false;
        if(!this.equals(this.isoCode, country.getIsoCode()))
            return false;
        if(!this.equals(this.phonePrefix, country.getPhonePrefix()))
            return false;

        return true;
    }

    /**
     * Treats two nulls as equal and a single null as unequal. The int prefix is boxed to Integer,
     * so it compares by value. Example: two instances built with Country("Spain") both have a null
     * isoCode and prefix 0, so they are equal.
     */
    private boolean equals(Object a, Object b){
        if(a == null || b == null)
            return a == null && b == null;
        return a.equals(b);
    }
}
