/*
 * Fetches a car in a chosen VehicleColor, along with a string options map.
 */
package co.ralbelix.driver.domain.repository;

import co.ralbelix.driver.domain.models.Resources.VehicleColor;

import java.util.HashMap;

public interface GetCarWithSelectedColorDataSource {

    void getCarWithSelectedColor(HashMap<String, String> options, VehicleColor color);
}
