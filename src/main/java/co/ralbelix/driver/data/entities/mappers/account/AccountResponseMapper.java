/*
 * Builds the domain AccountResponse from the full driver account details response by handing each
 * section to its own mapper. The account is mapped first and then enriched with the screensaver
 * and the current rating limit. Bonuses settings, opt-in services, pictures, the first vehicle,
 * the driver menu and referrals follow.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import androidx.annotation.Nullable;

import co.ralbelix.driver.data.entities.mappers.Settings.IncentivesScreenSettingsMapper;
import co.ralbelix.driver.data.entities.responses.account.GetDriverAccountDetailsResponse;
import co.ralbelix.driver.domain.models.Account.Account;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Vehicle;

import java.util.ArrayList;

public class AccountResponseMapper {
    @Nullable
    public AccountResponse transform(GetDriverAccountDetailsResponse response) {
        if(response == null) return null;

        AccountResponse accountResponse = new AccountResponse();

        accountResponse.setAccount(new AccountMapper().transform(response.getAccount()));

        // The account is read back so that the screensaver and rating can be added to the object
        // just stored. AccountMapper returns null only for a null input.
        Account account = accountResponse.getAccount();

        if(account != null) {
            account.setScreenSaver(response.getScreensaver());

            if(response.getRatings().getLimit() != null) {
                account.setRating(response.getRatings().getLimit().getCurrent());
            }
        }

        accountResponse.setBonusesSettings(new IncentivesScreenSettingsMapper().transform(response.getBonusesScreen()));
        accountResponse.setOptServices(new OptServiceMapper().transform(response.getOptins()));
        accountResponse.setPictures(new AccountPicturesMapper().transform(response.getPictures()));

        ArrayList<Vehicle> vehicles = new VehicleMapper().transform(response.getVehicles());

        // Only the first mapped vehicle is kept, and an empty or null list leaves the vehicle
        // unset.
        if(vehicles != null && vehicles.size() > 0) {
            accountResponse.setVehicle(vehicles.get(0));
        }

        accountResponse.setDriverMenu(response.getDriverMenu().toDriverMenu());

        accountResponse.setDriverReferrals(new DriverReferralsMapper().transform(response.getDriverReferrals()));

        return accountResponse;
    }
}
