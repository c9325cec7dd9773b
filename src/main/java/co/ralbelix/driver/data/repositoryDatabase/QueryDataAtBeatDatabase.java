/*
 * Looks up stored zones whose ids match the zones and districts in a surges response and passes
 * the matches to a callback. The ids are taken from the response on the calling thread before the
 * task starts. The database query then runs in the background with those two id lists. The result,
 * whatever the DAO returns, is delivered on the main thread.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import android.os.AsyncTask;

import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;
import co.ralbelix.driver.data.entities.responses.surges.GetSurgesResponse;
import co.ralbelix.driver.data.entities.responses.surges.SurgePerDistrict;
import co.ralbelix.driver.data.entities.responses.surges.SurgePerZone;
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryDataAtBeatDatabase extends AsyncTask<Void, Void, List<Zone>> {

    private BeatDatabase beatDatabase;
    private GetSurgesResponse getSurgesResponse;

    private DataQueryCompleted callback;
    /**
     * Filled in onPreExecute under the literal keys "zones" and "districts", which doInBackground
     * reads back; the keys must match in both places.
     */
    private HashMap<String, List<String>> map;

    public interface DataQueryCompleted {
        void onTaskComplete(List<Zone> result);
    }

    public QueryDataAtBeatDatabase(GetSurgesResponse getSurgesResponse, DataQueryCompleted mCallback) {
        this.callback = mCallback;
        this.getSurgesResponse = getSurgesResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The database handle and id lists are prepared here rather than in the background step,
        // so a null surges object or id list throws inside the execute() call itself.
        beatDatabase = BeatDatabase.getAppDatabase(Taxibeat.getInstance().getApplicationContext());
        map = new HashMap<>();
        map.put("zones", convertZonesToStringList(getSurgesResponse.getSurges().getZones()));
        map.put("districts", convertDistrictsToStringList(getSurgesResponse.getSurges().getDistricts()));
    }

    @Override
    protected List<Zone> doInBackground(Void... params) {
        // Both id lists go to one DAO query; for example, zone ids [z1] and district ids [d1, d2]
        // select the stored zones matching those ids.
        return beatDatabase.zonesDAO().getZonesById(map.get("zones"), map.get("districts"));
    }

    @Override
    protected void onPostExecute(List<Zone> rs) {
        super.onPostExecute(rs);
        // With no callback the query still runs, but its result is dropped.
        if (callback != null) {
            callback.onTaskComplete(rs);
        }
    }

    /**
     * Keeps input order and duplicates, one id per entry; an empty list yields an empty list.
     */
    private List<String> convertDistrictsToStringList(List<SurgePerDistrict> predictedZones2) {
        List<String> predictedStringZones = new ArrayList<>();
        for (SurgePerDistrict i : predictedZones2) {
            predictedStringZones.add(i.getIdDistrict());
        }
        return predictedStringZones;
    }

    private List<String> convertZonesToStringList(List<SurgePerZone> predictedZones) {
        List<String> predictedStringZones = new ArrayList<>();
        for (SurgePerZone i : predictedZones) {
            predictedStringZones.add(i.getIdZone());
        }
        return predictedStringZones;
    }
}
