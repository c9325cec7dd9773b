/*
 * Stores the heatmap zones carried in an authorization response in the local database, then posts
 * the mapped login result on the REST bus. If starting the save throws, the login result is posted
 * at once without the zone update.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.entities.mappers.OAuth.AuthorizationLoginMapper;
import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse;

public class AuthDatabaseRepository implements ZonesDataSource<AuthorizationResponse> {

    private static AuthDatabaseRepository INSTANCE;

    public static AuthDatabaseRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AuthDatabaseRepository();
        }
        return INSTANCE;
    }

    @Override
    public void manipulateDataOnBeatDatabase(AuthorizationResponse authorizationResponse) {
        try {
            // The login event is posted from the task's completion callback, so subscribers see it
            // only after the zones have been written.
            new SaveDataOnBeatDatabase(authorizationResponse.getHeatmapZones(), new SaveDataOnBeatDatabase.DataEntryCompleted() {
                @Override
                public void onTaskComplete() {
                    BusProvider.getRestBusInstance().post(new AuthorizationLoginMapper().transform(authorizationResponse));
                }
            }).execute();
        } catch (Exception e) {
            // This catch covers only exceptions thrown while starting the task, such as in its
            // onPreExecute on this thread, and not errors in the background write.
            e.printStackTrace();
            BusProvider.getRestBusInstance().post(new AuthorizationLoginMapper().transform(authorizationResponse));
        }
    }
}
