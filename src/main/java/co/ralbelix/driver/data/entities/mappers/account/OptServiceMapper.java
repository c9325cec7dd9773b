/*
 * Maps opt-in entries from the response into domain OptService models, one at a time or as a list,
 * copying the service, product id, read-only flag and opt-in time.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.responses.account.Optin;
import co.ralbelix.driver.domain.models.Account.OptService;

import java.util.ArrayList;
import java.util.List;

public class OptServiceMapper {
    public OptService transform(Optin response) {
        if(response == null) return null;

        OptService desiredService = new OptService();

        desiredService.setService(response.getService());
        desiredService.setProductId(response.getIdProduct());
        desiredService.setReadOnly(response.isReadonly());
        desiredService.setOptedAt(response.getOptedInAt());

        return desiredService;
    }

    /**
     * Returns null for a null list but an empty list for an empty input. Null entries are skipped,
     * so the output can be shorter than the input.
     */
    public ArrayList<OptService> transform(List<Optin> response){
        if(response == null) return null;

        ArrayList<OptService> services = new ArrayList<>();

        for(int i = 0; i < response.size(); i++){
            OptService service = transform(response.get(i));
            if(service == null) continue;

            services.add(service);
        }

        return services;
    }
}
