/*
 * Saves a heatmap zone response in the local database and then posts mapped heatmap settings on
 * the REST bus. If starting the save throws, a ResourcesError is posted instead, so subscribers
 * get either settings or an error.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.driver.data.entities.mappers.Resources.HeatmapsSettingsMapper;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase;
import co.ralbelix.driver.domain.models.errors.ResourcesError;

import retrofit.RetrofitError;

public class HeatmapsDatabaseRepository implements ZonesDataSource<HeatmapZonesResponse> {
    private static HeatmapsDatabaseRepository INSTANCE;

    public static HeatmapsDatabaseRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HeatmapsDatabaseRepository();
        }

        return INSTANCE;
    }

    /**
     * Looked up once in the private constructor; the save task fetches its own database handle.
     */
    private BeatDatabase beatDatabase;

    private HeatmapsDatabaseRepository() {
        if (beatDatabase == null) {
            beatDatabase = BeatDatabase.getAppDatabase(Taxibeat.getInstance().getApplicationContext());
        }
    }

    @Override
    public void manipulateDataOnBeatDatabase(HeatmapZonesResponse heatmapZonesResponse) {
        try {
            new SaveDataOnBeatDatabase(heatmapZonesResponse, new SaveDataOnBeatDatabase.DataEntryCompleted() {
                @Override
                public void onTaskComplete() {
                    // Runs on the main thread after the background write, so the settings event
                    // follows the stored data.
                    BusProvider.getRestBusInstance().post(new HeatmapsSettingsMapper().transform(heatmapZonesResponse));
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            // ErrorMapper takes a RetrofitError, so a local failure is wrapped as an unexpected
            // error with an empty URL and a plain RuntimeException to reuse the network error
            // path.
            RetrofitError retrofitError = RetrofitError.unexpectedError("", new RuntimeException());
            BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new ResourcesError(), retrofitError));
        }
    }
}
