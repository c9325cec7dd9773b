/*
 * Holds from and to lists of GeofencingPoi. Both are empty at first, so they can be iterated
 * without null checks.
 */
package co.ralbelix.driver.data.entities.responses;

import java.util.ArrayList;
import java.util.List;

public class GeofencingData {

  /**
   * Protected, so code in this package and subclasses can reach it directly.
   */
  protected List<GeofencingPoi> from = new ArrayList<>();

  private List<GeofencingPoi> to = new ArrayList<>();

  public GeofencingData() {
    this.from = new ArrayList<>();
    this.to = new ArrayList<>();
  }

  public List<GeofencingPoi> getFrom() {
    return from;
  }

  public void setFrom(List<GeofencingPoi> from) {
    this.from = from;
  }

  public List<GeofencingPoi> getTo() {
    return to;
  }

  public void setTo(List<GeofencingPoi> to) {
    this.to = to;
  }
}
