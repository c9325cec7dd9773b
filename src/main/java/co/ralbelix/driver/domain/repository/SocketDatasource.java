/*
 * Socket lifecycle calls; isConnected is the only method here that returns a value.
 */
package co.ralbelix.driver.domain.repository;

public interface SocketDatasource {

    void connect();

    void disconnect();

    boolean isConnected();

}
