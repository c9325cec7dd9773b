/*
 * Aggregate reply for driver account details, extending DriverResponse with the account, pictures,
 * vehicles, documents, opt-ins, menu, referrals, screensaver, ratings and incentives. Gson calls
 * the no-argument constructor first, so every field except driverMenu starts with a default and is
 * replaced only when its key appears in the JSON. Vehicles, optins, screensaver, referrals,
 * ratings and incentives have getters but no setters, so only parsing or the constructor sets
 * them.
 */
package co.ralbelix.driver.data.entities.responses.account;

import androidx.annotation.NonNull;

import co.ralbelix.driver.data.entities.responses.BonusesScreen;
import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.data.entities.responses.Vehicle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetDriverAccountDetailsResponse extends DriverResponse {

    private Account account;
    private Pictures pictures;
    private List<Vehicle> vehicles;
    private List<Document> documents;
    private List<Optin> optins;

    /**
     * The only field the constructor leaves unset, so getDriverMenu returns null whenever
     * driver_menu is absent.
     */
    @SerializedName("driver_menu")
    private DriverMenuRaw driverMenu;

    @SerializedName("driver_referrals")
    private DriverReferrals driverReferrals;

    private String screensaver;

    private DriverRating ratings;

    /**
     * Mapped from driver_incentives, a key name unlike the field name bonusesScreen.
     */
    @SerializedName("driver_incentives")
    private BonusesScreen bonusesScreen;

    /**
     * Defaults let callers read nested parts without null checks, for example
     * getAccount().getBilling().getInvoice(), when a reply omits those keys.
     */
    public GetDriverAccountDetailsResponse() {
        account = new Account();
        pictures = new Pictures();
        vehicles = new ArrayList<>();
        documents = new ArrayList<>();
        optins = new ArrayList<>();
        // The two constructor arguments are passed exactly as written; changing them changes what
        // callers see when driver_incentives is absent.
        bonusesScreen = new BonusesScreen(false, true);
        this.driverReferrals = new DriverReferrals();
        // An empty string, not null, is what getScreensaver returns when the key is absent.
        this.screensaver = "";
        this.ratings = new DriverRating();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setPictures(Pictures pictures) {
        this.pictures = pictures;
    }

    public Pictures getPictures() {
        return pictures;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public List<Optin> getOptins() {
        return optins;
    }

    public String getScreensaver() {
        return screensaver;
    }

    public DriverMenuRaw getDriverMenu() {
        return driverMenu;
    }

    public void setDriverMenu(DriverMenuRaw driverMenu) {
        this.driverMenu = driverMenu;
    }

    public DriverReferrals getDriverReferrals() {
        return driverReferrals;
    }

    public DriverRating getRatings() {
        return ratings;
    }

    @NonNull
    public BonusesScreen getBonusesScreen() {
        return bonusesScreen;
    }
}
