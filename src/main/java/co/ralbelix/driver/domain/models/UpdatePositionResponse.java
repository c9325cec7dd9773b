/*
 * A serializable type with no members, used as a position-update response.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;

public class UpdatePositionResponse implements Serializable {

}
