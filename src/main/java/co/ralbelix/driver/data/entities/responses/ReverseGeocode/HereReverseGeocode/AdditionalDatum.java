/*
 * Field-less type; Gson keeps nothing from the JSON read into it.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

public class AdditionalDatum {
}
