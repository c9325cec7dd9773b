/*
 * An empty serializable type with no fields or behavior of its own.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class ABTestingOption implements Serializable {
}
