/*
 * Room database holding the Zone table, with GeoJsonConverter registered for the Zone field types
 * that Room cannot store directly. zonesDAO() is the only way to reach the data.
 */
package co.ralbelix.driver.data.repositoryDatabase.RoomDB;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import co.ralbelix.driver.data.entities.mappers.Resources.GeoJsonConverter;
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone;

/**
 * The app's Room database of heat-map and incentive zones; one instance per process.
 */
@Database(entities = {Zone.class}, version = 1, exportSchema = false)
@TypeConverters({GeoJsonConverter.class})
public abstract class BeatDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "beat_database";

    private static BeatDatabase INSTANCE;

    public abstract ZonesDAO zonesDAO();

    // synchronized, so concurrent first calls build only one database; passing the application
    // context means no Activity is held by the instance.
    public static synchronized BeatDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BeatDatabase.class, DATABASE_NAME)
                    .build();
        }
        return INSTANCE;
    }
}
