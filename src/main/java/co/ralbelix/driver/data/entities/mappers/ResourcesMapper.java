/*
 * Builds Resources models from separate parts of a resources response. Each method fills only its
 * own section, delegating to the extra charges, driver messages, language and service mappers.
 * Each method returns a Resources object, so callers never get null even for null input.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.mappers.Resources.ExtraChargesMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.LanguageMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.MessagesDriverMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.ServiceMapper;
import co.ralbelix.driver.data.entities.responses.Resource.Language;
import co.ralbelix.driver.data.entities.responses.Resource.MessageDriver;
import co.ralbelix.driver.data.entities.responses.Resource.RideExtraCharge;
import co.ralbelix.driver.domain.models.Resources.ResourceExtraCharges;
import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;
import co.ralbelix.driver.domain.models.Resources.Resources;

import java.util.List;

/**
 * Mapper for getResources response.
 */
public class ResourcesMapper {

    public Resources transformExtraCharges(List<RideExtraCharge> rideExtraCharges){
        Resources resources = new Resources();
        // A null list gives an empty Resources instead of null.
        if (rideExtraCharges == null){
            return resources;
        }
        ResourceExtraCharges extraCharges = new ExtraChargesMapper().transform(rideExtraCharges);
        // A null result from the sub-mapper leaves extra charges unset.
        if (extraCharges != null){
            resources.setExtraCharges(extraCharges);
        }
        return resources;
    }

    /**
     * Same pattern for driver messages: null input or a null sub-mapper result leaves the section
     * unset.
     */
    public Resources transformMessagesDriver(List<MessageDriver> messagesDriver){
        Resources resources = new Resources();
        if (messagesDriver == null){
            return resources;
        }
        ResourceMessagesDriver messagesDriverObj = new MessagesDriverMapper().transform(messagesDriver);
        if (messagesDriverObj != null){
            resources.setMessagesDriver(messagesDriverObj);
        }
        return resources;
    }

    /**
     * Languages and services are independent: either may be null, and only the present ones are
     * filled.
     */
    public Resources transformLanguagesAndServices(List<Language> languages, List<String> services){
        Resources resources = new Resources();
        if (languages != null){
            resources.setLanguages(new LanguageMapper().transformFromResources(languages));
        }
        if (services != null){
            resources.setServices(new ServiceMapper().transform(services));
        }
        return resources;
    }
}
