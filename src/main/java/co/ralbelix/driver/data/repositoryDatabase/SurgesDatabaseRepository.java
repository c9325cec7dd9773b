/*
 * Fetches the stored zones matching a surges response and posts either the surges joined with
 * those zones or a network error on the REST bus. The database lookup runs in a
 * QueryDataAtBeatDatabase task. Only its null-or-not result decides which event is posted.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.entities.mappers.SurgesMapper;
import co.ralbelix.driver.data.entities.mappers.SurgesWithZonesMapper;
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;
import co.ralbelix.driver.data.entities.responses.surges.GetSurgesResponse;
import co.ralbelix.driver.domain.models.errors.GetSurgesError;
import co.ralbelix.driver.domain.repository.QueryDatabaseDataSource;

import java.util.List;

public class SurgesDatabaseRepository implements QueryDatabaseDataSource<GetSurgesResponse> {

    private static SurgesDatabaseRepository INSTANCE;

    public static SurgesDatabaseRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SurgesDatabaseRepository();
        }
        return INSTANCE;
    }

    @Override
    public void getFromBeatDatabase(GetSurgesResponse getSurgesResponse) {
        new QueryDataAtBeatDatabase(getSurgesResponse, new QueryDataAtBeatDatabase.DataQueryCompleted() {
            @Override
            public void onTaskComplete(List<Zone> result) {
                // Only a null result counts as failure; an empty list is mapped like any other.
                // The error is named "_NETWORK_ERROR_", has type 1 and carries the no-internet
                // string resource as its message.
                if (result == null) {
                    GetSurgesError error = new GetSurgesError();
                    error.setName("_NETWORK_ERROR_");
                    error.setType(1);
                    error.setMessage(Taxibeat.getInstance().getApplicationContext().getString(R.string.nointernet_label));
                    BusProvider.getRestBusInstance().post(error);

                } else {
                    // The raw response is first turned into domain surges, then combined with the
                    // zone rows found for their ids.
                    BusProvider.getRestBusInstance().post(new SurgesWithZonesMapper().transform(new SurgesMapper().transform(getSurgesResponse), result));
                }
            }
        }).execute();
    }
}
