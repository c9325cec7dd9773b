/*
 * Contract for reading, replacing and checking one cached value of type T.
 */
package co.ralbelix.common.domain.interactors;

public interface CachedDataManager<T> {

    public T getCachedData();
    public void setCachedData(T data);
    public boolean hasCachedData();

}
