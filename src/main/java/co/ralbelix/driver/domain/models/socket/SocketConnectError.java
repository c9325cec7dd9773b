/*
 * Serializable type with no fields or methods of its own.
 */
package co.ralbelix.driver.domain.models.socket;

import java.io.Serializable;

public class SocketConnectError implements Serializable {
}
