/*
 * Saves data of type T in the local zones database.
 */
package co.ralbelix.driver.data.repositoryDatabase;

public interface ZonesDataSource<T> {

    void manipulateDataOnBeatDatabase(T data);
}
