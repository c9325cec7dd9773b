/*
 * Writes heatmap zone responses into the app's Room database with SaveDataOnBeatDatabase and reads
 * them back with QueryZonesAtDatabase. Both run asynchronously and report through callbacks, so
 * each helper polls the main looper until its callback has fired. The tests show that a query
 * returns the union of zones matched by zone id and by district id, that a "deleted" list removes
 * those zones, and that force_purge drops every stored zone before the new ones are saved.
 */
package co.ralbelix.driver.data.repositoryDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import co.ralbelix.driver.data.entities.responses.Heatmaps.HeatmapZonesResponse;
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase;

@RunWith(RobolectricTestRunner.class)
public class ZonesDatabaseTest {

    /**
     * The slots are force_purge, the zones array body and the deleted array body; passing ""
     * leaves that array empty.
     */
    private static final String ZONES = "{\"force_purge\":%s,\"zones\":[%s],\"deleted\":[%s]}";
    /**
     * Only the zone id and district id vary. The geojson holds one ring of two points, so the
     * second point is [23.8, 37.9].
     */
    private static final String ZONE = "{\"id_zone\":\"%s\",\"id_district\":\"%s\",\"id_city\":\"c1\","
            + "\"center_lat\":\"37.9\",\"center_lng\":\"23.7\",\"geojson\":{\"coordinates\":[[[23.7,37.9],[23.8,37.9]]]}}";

    @Test
    public void savesHeatmapZonesAndQueriesThemByZoneAndDistrictIds() throws Exception {
        save(String.format(ZONES, false, zone("z1", "d1") + "," + zone("z2", "d2") + "," + zone("z3", "d3"), ""));

        // z1 matches by zone id and z3 by district d3, while z2 matches neither, so the result is
        // the union of both matches.
        List<Zone> found = query(Collections.singletonList("z1"), Collections.singletonList("d3"));
        assertEquals(Arrays.asList("z1", "z3"), ids(found));
        // After sorting, index 1 is z3, and coordinates.get(0).get(1) is the second point of its
        // first ring.
        assertEquals(Arrays.asList(23.8, 37.9), found.get(1).getGeoJson().getCoordinates().get(0).get(1));
    }

    @Test
    public void deletedZonesGoAndAForcedPurgeKeepsOnlyTheNewZones() throws Exception {
        save(String.format(ZONES, false, zone("z1", "d1") + "," + zone("z2", "d2"), ""));
        // The deleted list takes whole zone objects; removing z1 leaves only z2.
        save(String.format(ZONES, false, "", zone("z1", "d1")));
        assertEquals(Collections.singletonList("z2"), ids(query(Arrays.asList("z1", "z2"), new ArrayList<>())));

        // The forced purge removes z2 even though z2 is not in the deleted list.
        save(String.format(ZONES, true, zone("z9", "d9"), ""));
        assertEquals(Collections.singletonList("z9"), ids(query(Arrays.asList("z2", "z9"), new ArrayList<>())));
    }

    private static String zone(String id, String district) {
        return String.format(ZONE, id, district);
    }

    private static void save(String json) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // The completion callback flips done, which waitFor polls.
        new SaveDataOnBeatDatabase(new Gson().fromJson(json, HeatmapZonesResponse.class), () -> done.set(true)).execute();
        waitFor(done::get);
    }

    private static List<Zone> query(List<String> zoneIds, List<String> districtIds) throws Exception {
        AtomicReference<List<Zone>> result = new AtomicReference<>();
        new QueryZonesAtDatabase(zoneIds, districtIds, new ArrayList<>(),
                BeatDatabase.getAppDatabase(RuntimeEnvironment.getApplication()),
                zones -> result.set(new ArrayList<>(zones))).execute();
        waitFor(() -> result.get() != null);
        // Sorting by zone id makes the assertions independent of the order the query returns.
        result.get().sort((a, b) -> a.getIdZone().compareTo(b.getIdZone()));
        return result.get();
    }

    private static List<String> ids(List<Zone> zones) {
        List<String> ids = new ArrayList<>();
        for (Zone z : zones) {
            ids.add(z.getIdZone());
        }
        return ids;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after about 5 s. A condition that is still false then surfaces as a
        // failed assertion or a null result afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
