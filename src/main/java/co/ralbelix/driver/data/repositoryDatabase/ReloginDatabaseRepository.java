/*
 * Stores the heatmap zones that come with a relogin response, then posts the mapped plain login
 * result on the REST bus. If starting the save throws, the login result is posted at once, so the
 * login outcome is delivered even when the zone update does not run.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.entities.mappers.OAuth.PlainLoginMapper;
import co.ralbelix.driver.data.entities.responses.Connect.ReLoginResponse;

public class ReloginDatabaseRepository implements ZonesDataSource<ReLoginResponse> {

    private static ReloginDatabaseRepository INSTANCE;

    public static ReloginDatabaseRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReloginDatabaseRepository();
        }
        return INSTANCE;
    }

    @Override
    public void manipulateDataOnBeatDatabase(ReLoginResponse response) {
        try {
            new SaveDataOnBeatDatabase(response.getHeatmapZones(), new SaveDataOnBeatDatabase.DataEntryCompleted() {
                @Override
                public void onTaskComplete() {
                    // Posted only after the background write completes, so login listeners run
                    // against the updated zones.
                    BusProvider.getRestBusInstance().post(new PlainLoginMapper().transform(response));
                }
            }).execute();
        } catch (Exception e) {
            // Reached only for exceptions thrown while starting the task on this thread, not for
            // errors in the background write.
            e.printStackTrace();
            BusProvider.getRestBusInstance().post(new PlainLoginMapper().transform(response));
        }
    }
}
