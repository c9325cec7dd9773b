/*
 * Wraps a list of CachedLocation. The list has no initial value, so getCachedLocations returns
 * null until it is set.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;
import java.util.List;

public class HelperCachedLocations implements Serializable {

  private List<CachedLocation> cachedLocations;

  public List<CachedLocation> getCachedLocations() {
    return this.cachedLocations;
  }

  public void setCachedLocations(List<CachedLocation> cachedLocations) {
    this.cachedLocations = cachedLocations;
  }
}
