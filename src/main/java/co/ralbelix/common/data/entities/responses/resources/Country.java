/*
 * A country resource: name, ISO code and phone prefix, read from snake_case keys by Gson. The
 * prefix is an int, so leading zeros cannot be kept and an absent value reads as 0.
 */
package co.ralbelix.common.data.entities.responses.resources;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

    private String name;
    @SerializedName("iso_code")
    private String isoCode;
    @SerializedName("phone_prefix")
    private int phonePrefix;

    public String getName() {
        return name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public int getPhonePrefix() {
        return phonePrefix;
    }
}
