/*
 * Adds no fields or behaviour to DriverResponse, giving analytics replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses.Analytics;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class GeneralAnalyticsReponse extends DriverResponse {
}
