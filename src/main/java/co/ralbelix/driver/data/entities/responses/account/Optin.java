/*
 * Gson-mapped record of one opt-in on the account. The class has getters but no setters, so its
 * values are set only when Gson or Java serialization fills them.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Optin implements Serializable {

    private String service;
    @SerializedName("id_product")
    private String idProduct;
    private boolean readonly;
    @SerializedName("opted_in_at")
    private String optedInAt;

    public String getService() {
        return service;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public String getOptedInAt() {
        return optedInAt;
    }
}
