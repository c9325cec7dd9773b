/*
 * Holds the URIs and domains a client uses to reach its services. Every field starts as an empty
 * string, so no getter returns null unless a setter has passed null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Endpoints implements Serializable {

  /**
   * An unset endpoint reads as an empty string, not null, so a null check alone will not detect
   * it.
   */
  private String oldApi = "";

  private String api = "";

  private String push = "";

  private String www = "";

  private String download = "";

  private String tips = "";

  private String blog = "";

  /**
   * Legacy uri.
   **/
  public String getOldApi() {
    return oldApi;
  }

  public void setOldApi(String oldApi) {
    this.oldApi = oldApi;
  }

  /**
   * Default api uri.
   **/
  public String getApi() {
    return api;
  }

  public void setApi(String api) {
    this.api = api;
  }

  /**
   * Push notification domain.
   **/
  public String getPush() {
    return push;
  }

  public void setPush(String push) {
    this.push = push;
  }

  /**
   * Web page uri.
   **/
  public String getWww() {
    return www;
  }

  public void setWww(String www) {
    this.www = www;
  }

  /**
   * Download app alias.
   **/
  public String getDownload() {
    return download;
  }

  public void setDownload(String download) {
    this.download = download;
  }

  /**
   * Empty until set, like the other endpoints.
   */
  public String getTips() {
    return tips;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  /**
   * Blog info uri.
   **/
  public String getBlog() {
    return blog;
  }

  public void setBlog(String blog) {
    this.blog = blog;
  }
}
