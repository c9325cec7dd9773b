/*
 * Turns service name strings into DriverService models. One path handles services an account
 * already has, and the other handles services listed in resources.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.common.presentation.utils.DriverServicesUtils;
import co.ralbelix.driver.domain.models.Account.DriverService;

import java.util.ArrayList;
import java.util.List;

public class DriverServiceMapper {
    public DriverService transform(String response, boolean isOpted) {
        if (response == null) return null;

        // A name whose icon lookup yields an empty string gets no DriverService, and the method
        // returns null for it.
        if (DriverServicesUtils.getServiceIcon(response).equals("")) return null;

        DriverService service = new DriverService();

        service.setServiceName(response);
        service.setOpted(isOpted);
        // Enabled mirrors opted, so account services start opted in and enabled, while resource
        // services start with both flags false.
        service.setEnabled(isOpted);

        return service;
    }

    public ArrayList<DriverService> transformFromAccount(List<String> response) {
        ArrayList<DriverService> driverServicesArrayList = new ArrayList<>();

        if (response == null) return driverServicesArrayList;

        for (int i = 0; i < response.size(); i++) {
            // Each input name adds exactly one element, which is null where transform returns
            // null, so the list size matches the input size.
            driverServicesArrayList.add(transform(response.get(i), true));
        }

        return driverServicesArrayList;
    }

    public ArrayList<DriverService> transformFromResources(List<String> response) {
        ArrayList<DriverService> driverServicesArrayList = new ArrayList<>();

        if (response == null) return driverServicesArrayList;

        for (int i = 0; i < response.size(); i++) {
            DriverService service = transform(response.get(i), false);
            // Unlike the account path, this path drops null and unsupported names.
            if (service == null) continue;

            driverServicesArrayList.add(service);
        }

        return driverServicesArrayList;
    }
}
