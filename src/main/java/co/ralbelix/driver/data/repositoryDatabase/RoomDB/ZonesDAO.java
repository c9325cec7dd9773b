/*
 * Room DAO over the zones table. It can read all rows or a subset, insert in bulk with
 * replacement, and delete by id or delete everything.
 */
package co.ralbelix.driver.data.repositoryDatabase.RoomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;

import java.util.List;

/**
 * Heat-map and incentive zones stored locally, keyed by zone id.
 */
@Dao
public interface ZonesDAO {

    @Query("SELECT * FROM zones")
    List<Zone> getAll();

    @Query("DELETE FROM zones")
    void purgeDB();

    /**
     * Room expands :zoneIds into one placeholder per element; an empty list matches no rows and
     * deletes nothing.
     */
    @Query("DELETE FROM zones WHERE idZone IN (:zoneIds)")
    void deleteZoneById(List<String> zoneIds);

    /**
     * A zone that is already stored is replaced by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertZones(List<Zone> zones);

    /**
     * A row is returned once if either its idZone or its idDistrict matches, even when both match.
     */
    @Query("SELECT * FROM zones WHERE idZone IN (:zoneIds) OR idDistrict IN (:districtIds)")
    List<Zone> getZonesById(List<String> zoneIds, List<String> districtIds);

    @Query("SELECT * FROM zones WHERE idZone IN (:zoneIds) OR idDistrict IN (:districtIds) OR idCity IN (:cityIds)")
    List<Zone> getZonesByZoneCityDistrictIds(List<String> zoneIds, List<String> districtIds, List<String> cityIds);
}
