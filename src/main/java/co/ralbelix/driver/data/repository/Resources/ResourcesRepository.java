/*
 * Fetches reference data for the driver app from one API version 2 client: extra charges, driver
 * messages, cities, banks, vehicle colors, heatmap zones, and languages with services. Every
 * endpoint answers with the same ResourcesResponse wrapper. Each success handler reads only its
 * own section and maps it with a dedicated mapper before posting the result on the REST bus.
 * Heatmap zones are the exception: their success is handed to the heatmaps database repository and
 * nothing is posted here. Failures post an ErrorMapper-filled model, mostly ResourcesError. Cancel
 * messages and heatmaps use their own error types, so only those failures can be told apart by
 * type.
 */
package co.ralbelix.driver.data.repository.Resources;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.ResourcesClient;
import co.ralbelix.driver.data.entities.mappers.MessageDriverCancelMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.BankMapper;
import co.ralbelix.driver.data.entities.mappers.Resources.CitiesMapper;
import co.ralbelix.driver.data.entities.mappers.ResourcesMapper;
import co.ralbelix.driver.data.entities.mappers.VehicleColorMapper;
import co.ralbelix.driver.data.entities.responses.Resource.ResourcesResponse;
import co.ralbelix.driver.data.repositoryDatabase.HeatmapsDatabaseRepository;
import co.ralbelix.driver.domain.models.Resources.ResourceBanks;
import co.ralbelix.driver.domain.models.Resources.ResourceVehicleColors;
import co.ralbelix.driver.domain.models.errors.CancelMessageDriverError;
import co.ralbelix.driver.domain.models.errors.HeatmapsError;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Actions and Calls to Rest API
 * <p>
 * This fetches the resource data service
 */

public class ResourcesRepository implements ResourcesDataSource {

    /**
     * Built once in the private constructor and shared by every request this repository makes.
     */
    private ResourcesClient client;

    private static ResourcesRepository INSTANCE;

    /**
     * Lazily creates the shared instance, and with it the client, on first access.
     */
    public static ResourcesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourcesRepository();
        }
        return INSTANCE;
    }

    private ResourcesRepository() {
        // Every resource endpoint goes through the API version 2 client.
        client = RestClient.setApiVersion2().create(ResourcesClient.class);
    }

    @Override
    public void getExtraCharges() {
        client.getExtraCharges(new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                // Only the extra-charges section of the shared wrapper is read; other sections in
                // the same response are ignored.
                ResourcesMapper mapper = new ResourcesMapper();
                BusProvider.getRestBusInstance().post(mapper.transformExtraCharges(resourcesResponse.getRideExtraCharges()));
            }

            @Override
            public void failure(RetrofitError error) {
                ResourcesError entity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entity, error));
            }
        });
    }

    @Override
    public void getMessagesDriver(HashMap<String, String> parameters) {
        // Request parameters are passed as given. The driver messages section is mapped by
        // transformMessagesDriver.
        client.getMessagesDriver(parameters, new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                ResourcesMapper mapper = new ResourcesMapper();
                BusProvider.getRestBusInstance().post(mapper.transformMessagesDriver(resourcesResponse.getDriverMessages()));
            }

            @Override
            public void failure(RetrofitError error) {
                // Shares the ResourcesError type with most other calls here, so a subscriber for
                // that type cannot tell which resource request failed.
                ResourcesError errorEntity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(errorEntity, error));
            }
        });
    }

    @Override
    public void getMessageCancelDriver(HashMap<String, String> parameters) {
        // Calls the same getMessagesDriver endpoint as getMessagesDriver() but maps the section
        // with MessageDriverCancelMapper. Subscribers therefore tell cancel messages from general
        // driver messages by the posted type.
        client.getMessagesDriver(parameters, new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                MessageDriverCancelMapper mapper = new MessageDriverCancelMapper();
                BusProvider.getRestBusInstance().post(mapper.transform(resourcesResponse.getDriverMessages()));
            }

            @Override
            public void failure(RetrofitError error) {
                // Its own error type keeps cancel-message failures apart from ResourcesError
                // failures.
                CancelMessageDriverError errorEntity = new CancelMessageDriverError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(errorEntity, error));
            }
        });
    }

    @Override
    public void getCities() {
        client.getCities(new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                // Only the cities section is mapped and posted.
                CitiesMapper mapper = new CitiesMapper();
                BusProvider.getRestBusInstance().post(mapper.transform(resourcesResponse.getCities()));
            }

            @Override
            public void failure(RetrofitError error) {
                ResourcesError errorEntity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(errorEntity, error));
            }
        });
    }

    @Override
    public void getBanks() {
        client.getBanks(new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                // The mapped banks are wrapped in a ResourceBanks holder before posting, so
                // subscribers listen for ResourceBanks rather than the mapper's output type.
                ResourceBanks resourceBanks = new ResourceBanks();
                BankMapper mapper = new BankMapper();
                resourceBanks.setBanks(mapper.transform(resourcesResponse.getBanks()));
                BusProvider.getRestBusInstance().post(resourceBanks);
            }

            @Override
            public void failure(RetrofitError error) {
                ResourcesError errorEntity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(errorEntity, error));
            }
        });
    }

    @Override
    public void getColors() {
        client.getColors(new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                // Same pattern as banks: the mapped colors are posted inside a
                // ResourceVehicleColors holder.
                ResourceVehicleColors resourceVehicleColors = new ResourceVehicleColors();
                VehicleColorMapper mapper = new VehicleColorMapper();
                resourceVehicleColors.setColors(mapper.transform(resourcesResponse.getVehicleColors()));
                BusProvider.getRestBusInstance().post(resourceVehicleColors);
            }

            @Override
            public void failure(RetrofitError error) {
                ResourcesError errorEntity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(errorEntity, error));
            }
        });
    }

    @Override
    public void getHeatmapsZones(HashMap<String, String> getHeatmapsZonesBundle) {
        // The parameter map is forwarded to getHeatmapZones unchanged.
        client.getHeatmapZones(getHeatmapsZonesBundle, new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                // Nothing is posted on the bus on success. The zones go to the
                // HeatmapsDatabaseRepository singleton, and any later notification is left to that
                // repository.
                HeatmapsDatabaseRepository.getInstance().manipulateDataOnBeatDatabase(resourcesResponse.getHeatmapZonesResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures still reach subscribers through the bus, as HeatmapsError.
                HeatmapsError entity = new HeatmapsError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entity, error));
            }
        });
    }

    @Override
    public void getResources(HashMap<String, String> parameters) {
        client.getResources(parameters, new Callback<ResourcesResponse>() {
            @Override
            public void success(ResourcesResponse resourcesResponse, Response response) {
                ResourcesMapper mapper = new ResourcesMapper();
                // Two sections of the same response, driver languages and vehicle services, are
                // combined by one mapper call into a single posted object.
                BusProvider.getRestBusInstance().post(mapper.transformLanguagesAndServices(resourcesResponse.getDriverLanguages(), resourcesResponse.getVehicleServices()));
            }

            @Override
            public void failure(RetrofitError error) {
                ResourcesError entity = new ResourcesError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(entity, error));
            }
        });
    }


}
