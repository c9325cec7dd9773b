/*
 * Turns a reject status string into a RejectStatus whose reason and description are localized
 * strings from the application context. The raw string is kept as the type, and a fixed set of
 * known codes selects specific texts.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import android.content.Context;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.components.DriverApplication;

public class RejectStatusMapper {
    public RejectStatus transform(String response) {
        if(response == null) return null;

        RejectStatus rejectStatus = new RejectStatus();
        rejectStatus.setType(response);

        // The context comes from the application singleton, so the application instance must exist
        // before this mapper is used.
        Context context = DriverApplication.getInstance().getApplicationContext();

        switch (response){
            case "car_inspection":
                rejectStatus.setReason(context.getString(R.string.carInspectionTitleKey));
                rejectStatus.setDescription(context.getString(R.string.carInspectionDescriptionKey));
                break;

            case "dni_expired":
                rejectStatus.setReason(context.getString(R.string.expiredLicenceKey));
                rejectStatus.setDescription(context.getString(R.string.notVerifiedDriverKey));
                break;

            case "dni_noexist":
                rejectStatus.setReason(context.getString(R.string.noLicenceFoundKey));
                rejectStatus.setDescription(context.getString(R.string.notVerifiedDriverKey));
                break;

            case "car_year":
                rejectStatus.setReason(context.getString(R.string.vehicleRejectedKey));
                rejectStatus.setDescription(context.getString(R.string.vehicleAgeConditionDescriptionKey));
                break;

            // Any unrecognized code gets the background check failure reason and leaves the
            // description unset.
            default:
                rejectStatus.setReason(context.getString(R.string.backgroundCheckFailedKey));
                break;
        }

        return rejectStatus;
    }
}
