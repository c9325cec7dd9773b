/*
 * Gson-mapped phone number in four string parts: prefix, area prefix, number and carrier id. The
 * constructor sets each to an empty string, so a missing key yields "" rather than null.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Phone implements Serializable {
    private String prefix;
    @SerializedName("area_prefix")
    private String areaPrefix;
    /**
     * No annotation, so the JSON key is the field name no; the getter is getNo.
     */
    private String no;
    @SerializedName("id_carrier")
    private String idCarrier;

    /**
     * Gson uses this constructor and then sets only the keys present, so absent parts stay empty
     * and string calls on them need no null check.
     */
    public Phone() {
        prefix = "";
        areaPrefix = "";
        no = "";
        idCarrier = "";
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getAreaPrefix() {
        return areaPrefix;
    }

    public void setAreaPrefix(String areaPrefix) {
        this.areaPrefix = areaPrefix;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

}
