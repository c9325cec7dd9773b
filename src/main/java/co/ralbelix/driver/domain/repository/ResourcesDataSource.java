/*
 * Fetches reference resources: four getters take no arguments, and the other four take a HashMap
 * of string options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface ResourcesDataSource {

    void getExtraCharges();

    void getColors();

    void getBanks();

    void getCities();

    void getMessagesDriver(HashMap<String, String> options);

    void getMessageCancelDriver(HashMap<String, String> options);

    void getResources(HashMap<String, String> options);

    void getHeatmapsZones(HashMap<String, String> options);

}
