/*
 * A TBResponse that also carries a MultipleState and a list of LinkRaw links. Both are
 * initialised, so a reply that never sets them gives an empty state and an empty list.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.responses.LinkRaw;
import co.ralbelix.common.data.entities.responses.TBResponse;
import co.ralbelix.driver.data.entities.responses.State.MultipleState;

import java.util.ArrayList;
import java.util.List;

public class DriverResponseWithMultipleState extends TBResponse {

  private MultipleState state = new MultipleState();

  /**
   * The setter stores the list it is given, so later changes to that list show through getLinks.
   */
  private List<LinkRaw> links = new ArrayList<>();

  public MultipleState getState() {
    return state;
  }

  public void setState(MultipleState state) {
    this.state = state;
  }

  public List<LinkRaw> getLinks() {
    return links;
  }

  public void setLinks(List<LinkRaw> links) {
    this.links = links;
  }
}
