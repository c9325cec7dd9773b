/*
 * Subtype of MessageDriver that adds no fields or behaviour of its own.
 */
package co.ralbelix.driver.domain.models.Resources;

public class CancelMessageDriver extends MessageDriver {

}
