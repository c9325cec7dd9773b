/*
 * Groups a Rides object and a Favorite object; both are created empty at construction, so each
 * getter returns an object until a setter replaces it.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

public class Stats {

    private Rides rides = new Rides();
    private Favorite favorite = new Favorite();

    public Rides getRides() {
        return rides;
    }

    public void setRides(Rides rides) {
        this.rides = rides;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
    }
}
