/*
 * Holds currency formatting data. The strings default to empty and precision to 2, so readers get
 * non-null values even when fields were never set.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Currency implements Serializable {

  private String symbol = "";

  private String position = "";

  private String delimeter = "";

  /**
   * This is a boxed Integer: setPrecision(null) makes getPrecision return null, and unboxing that
   * into an int throws NullPointerException.
   */
  private Integer precision = 2;

  private String iso = "";

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public String getDelimeter() {
    return delimeter;
  }

  public void setDelimeter(String delimeter) {
    this.delimeter = delimeter;
  }

  public Integer getPrecision() {
    return precision;
  }

  public void setPrecision(Integer precision) {
    this.precision = precision;
  }

  public String getIso() {
    return iso;
  }

  public void setIso(String iso) {
    this.iso = iso;
  }

}
