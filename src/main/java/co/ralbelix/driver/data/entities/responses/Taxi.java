/*
 * Field-less type; Gson keeps nothing from the JSON read into it.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Taxi implements Serializable {
}
