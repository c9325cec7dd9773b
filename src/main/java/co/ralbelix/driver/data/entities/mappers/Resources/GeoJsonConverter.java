/*
 * Room type converters that store a GeoJson value as a JSON string column and read it back, each
 * call creating a fresh Gson instance.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import androidx.room.TypeConverter;

import co.ralbelix.driver.data.entities.responses.Heatmaps.GeoJson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GeoJsonConverter {

    @TypeConverter
    public static String fromLatLngToJsonTypeConverter(GeoJson geoJson) {
        return new Gson().toJson(geoJson);
    }

    @TypeConverter
    public static GeoJson fromJsonToLatLngTypeConverter(String geoJsonStr) {

        // The TypeToken supplies the full GeoJson type for deserialisation.
        Type type = new TypeToken<GeoJson>(){}.getType();
        return new Gson().fromJson(geoJsonStr, type);
    }
}
