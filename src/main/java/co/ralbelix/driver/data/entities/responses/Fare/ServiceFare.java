/*
 * Carries one fare quote: a search token and a product id as strings, plus a nested
 * ServiceFareDetails. Nothing is initialized, so each field stays null when its key is missing
 * from the reply.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

import com.google.gson.annotations.SerializedName;

public class ServiceFare {
    @SerializedName("search_token")
    private String searchToken;
    @SerializedName("id_product")
    private String idProduct;
    /**
     * Mapped from the details key by name. Check for null before reading hail, route or nav
     * through it.
     */
    private ServiceFareDetails details;

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    public ServiceFareDetails getDetails() {
        return details;
    }

    public void setDetails(ServiceFareDetails details) {
        this.details = details;
    }
}
