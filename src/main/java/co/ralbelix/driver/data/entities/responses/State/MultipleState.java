/*
 * Field-less type; Gson keeps nothing from the JSON read into it.
 */
package co.ralbelix.driver.data.entities.responses.State;

import java.io.Serializable;

public class MultipleState implements Serializable {
}
