/*
 * Applies a heatmap zone response to the local zones table on a background thread, then notifies a
 * callback on the main thread. The response's fields are read before the task starts, so a null
 * response throws from execute() on the calling thread. The write runs in a fixed order: optional
 * full purge, then deletions by id, then inserts. The callback fires only after all of these
 * finish.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import android.os.AsyncTask;

import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase;

import java.util.ArrayList;
import java.util.List;

public class SaveDataOnBeatDatabase extends AsyncTask<Void, Void, Void> {

    private boolean purgeDB;
    private List<Zone> zoneDatabaseEntities;
    private List<Zone> deletedZoneDatabaseEntities;

    private DataEntryCompleted callback;
    private BeatDatabase beatDatabase;
    HeatmapZonesResponse heatmapZonesResponse;

    public interface DataEntryCompleted {
        void onTaskComplete();
    }

    public SaveDataOnBeatDatabase(HeatmapZonesResponse heatmapZonesResponse, DataEntryCompleted mCallback) {
        this.callback = mCallback;
        this.heatmapZonesResponse = heatmapZonesResponse;
    }

    /**
     * Runs inside execute() on the calling thread, which is why the repositories' try/catch blocks
     * can catch failures raised here.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        beatDatabase = BeatDatabase.getAppDatabase(Taxibeat.getInstance().getApplicationContext());
        purgeDB = heatmapZonesResponse.getForcePurge();
        zoneDatabaseEntities = heatmapZonesResponse.getZones();
        deletedZoneDatabaseEntities = heatmapZonesResponse.getDeleted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        beatDatabase.zonesDAO().getAll();

        // A null zone list wipes the whole table and inserts nothing, whatever the force purge
        // flag says.
        if (zoneDatabaseEntities == null) {
            beatDatabase.zonesDAO().purgeDB();
        } else {
            // Purging first means a forced refresh leaves only this response's zones. For example,
            // with the flag false, deleted [A] and zones [B, C], A is removed, B and C are
            // inserted, and other rows stay.
            if (purgeDB) {
                beatDatabase.zonesDAO().purgeDB();
            }
            // Deletions run before inserts, so an id listed in both ends up present.
            if (deletedZoneDatabaseEntities != null && deletedZoneDatabaseEntities.size() > 0) {
                beatDatabase.zonesDAO().deleteZoneById(convertToStringList(deletedZoneDatabaseEntities));
            }
            // An empty list skips the insert; rows kept from earlier runs stay unless they were
            // purged or deleted above.
            if (zoneDatabaseEntities.size() > 0) {
                beatDatabase.zonesDAO().insertZones(zoneDatabaseEntities);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (callback != null) {
            callback.onTaskComplete();
        }
    }

    /**
     * Reduces zones to their ids in order, the form the delete-by-id DAO call takes.
     */
    private List<String> convertToStringList(List<Zone> predictedZones) {
        List<String> predictedStringZones = new ArrayList<>();
        for (Zone i : predictedZones) {
            predictedStringZones.add(i.getIdZone());
        }
        return predictedStringZones;
    }

}
