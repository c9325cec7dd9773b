/*
 * Supplies the driver's cancel message, backed by the CancelMessageDriverDataStatic singleton.
 * onExecute posts the stored CancelMessageDriver when hasCachedData is true; otherwise it asks the
 * resources data source, passing the given map. A response is first written to the store and then
 * read back through getCachedData before posting, so listeners receive what the store returns. An
 * error is re-posted unchanged, and nothing is stored.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.data.repository_cached.resources.CancelMessageDriverDataStatic;
import co.ralbelix.driver.domain.models.Resources.CancelMessageDriver;
import co.ralbelix.driver.domain.models.errors.CancelMessageDriverError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GetMessageDriverCancelUseCase extends BaseUseCase implements CachedDataManager<CancelMessageDriver> {

    /**
     * Only used on a cache miss. The store is not keyed by these values, so once it is filled,
     * every call gets the same stored message whatever map it passes.
     */
    private HashMap<String, String> values;
    private ResourcesDataSource resourcesDataSource;

    public GetMessageDriverCancelUseCase(HashMap<String, String> values, ResourcesDataSource resourcesDataSource){

        this.values = values;
        this.resourcesDataSource = resourcesDataSource;
    }
    @Override
    public Object setSubscriber() {

        return new Object(){

            @Subscribe
            public void onMessageDriverCancelUseCase(CancelMessageDriver driver){
                setCachedData(driver);
                post(getCachedData());
                unregister();
            }

            @Subscribe
            public void onMessageDriverCancelUseError(CancelMessageDriverError error){
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();

        if(hasCachedData()){
            post(getCachedData());
            unregister();
        } else {
            resourcesDataSource.getMessageCancelDriver(values);
        }
    }

    @Override
    public void setCachedData(CancelMessageDriver cachedData) {
        CancelMessageDriverDataStatic.getInstance().setCancelMessageDriver(cachedData);
    }

    @Override
    public CancelMessageDriver getCachedData() {
        return CancelMessageDriverDataStatic.getInstance().getCancelMessageDriver();
    }

    @Override
    public boolean hasCachedData() {
        return CancelMessageDriverDataStatic.getInstance().hasCancelMessageDriver();
    }
}
