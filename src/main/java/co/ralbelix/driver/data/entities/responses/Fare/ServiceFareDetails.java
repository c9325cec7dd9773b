/*
 * Groups the hail fare components, the route as a common Receipt, and navigation data. Each starts
 * as a fresh object. A getter therefore returns non-null until a setter, or an explicit JSON null,
 * stores null in its place.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

import co.ralbelix.common.data.entities.responses.State.Receipt;

import com.google.gson.annotations.SerializedName;

public class ServiceFareDetails {
    private Hail hail = new Hail();
    /**
     * The route is typed as the shared Receipt class rather than a fare-specific type.
     */
    @SerializedName("route")
    private Receipt route = new Receipt();
    @SerializedName("nav")
    private Navigation nav = new Navigation();

    public Hail getHail() {
        return hail;
    }

    public void setHail(Hail hail) {
        this.hail = hail;
    }

    public Receipt getRoute() {
        return route;
    }

    public void setRoute(Receipt route) {
        this.route = route;
    }

    public Navigation getNav() {
        return nav;
    }

    public void setNav(Navigation nav) {
        this.nav = nav;
    }
}
