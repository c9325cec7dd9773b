/*
 * Holds the settings tree: endpoints, currency, billing, registrations and other groups, each a
 * nested object. Most groups start as new empty instances, so a caller can chain getters such as
 * getBilling().getMeans().getCash() without null checks until something replaces them. The privacy
 * and communication_way fields have no default and read as null until set. The auto-block flag is
 * a primitive that defaults to false. Because Settings is Serializable, each non-null nested
 * object must be serializable too.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueSettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Settings implements Serializable {

  private Endpoints endpoints = new Endpoints();

  private Roam roam = new Roam();

  /**
   * Empty string, not null, when no locale is set.
   */
  private String locale = "";

  private Currency currency = new Currency();

  private Version version = new Version();

  private Views views = new Views();

  private Registrations registrations = new Registrations();

  private Support support = new Support();

  private Billing billing = new Billing();

  private Device device = new Device();

  private Services services = new Services();

  private Addresses addresses = new Addresses();

  /**
   * Read from the voip key; because of the annotation, renaming the field keeps that key.
   */
  @SerializedName("voip")
  private VoipSettings voipSettings = new VoipSettings();

  /**
   * Has no initializer, so getPrivacySettings returns null until set; check it before chaining
   * calls on it.
   */
  @SerializedName("privacy")
  private PrivacySettings privacySettings;

  /**
   * Created with false at construction; deserialized data with a hotspot_queues key replaces it.
   */
  @SerializedName("hotspot_queues")
  private BeatQueueSettings queueSettings = new BeatQueueSettings(false);

  /**
   * Has a getter but no setter, so only construction or deserialization sets it, and its own
   * enabled flag starts null.
   */
  @SerializedName("send_call_driver_message_when_no_mic_permission")
  private SendCallDriverMessageWhenNoMicPermission sendCallDriverMessageWhenNoMicPermission =
      new SendCallDriverMessageWhenNoMicPermission();

  /**
   * Kept as a free-form string with no default, so it is null until set.
   */
  @SerializedName("communication_way")
  private String communicationWay;

  /**
   * A primitive boolean, so it is false when absent and cannot be null; its accessors use a
   * different spelling from the field.
   */
  @SerializedName("enable_auto_block_after_soat_update")
  private boolean enableAutoBlockAfterSoatUpdate;


  /**
   * API endpoints
   **/
  public Endpoints getEndpoints() {
    return endpoints;
  }

  public void setEndpoints(Endpoints endpoints) {
    this.endpoints = endpoints;
  }

  /**
   * Roam and api environment setting.
   **/
  public Roam getRoam() {
    return roam;
  }

  public void setRoam(Roam roam) {
    this.roam = roam;
  }

  /**
   * Locale.
   **/
  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  /**
   * Currency data.
   **/
  public Currency getCurrency() {
    return currency;
  }

  public void setCurrency(Currency currency) {
    this.currency = currency;
  }

  /**
   * Version parameters.
   **/
  public Version getVersion() {
    return version;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  /**
   * Views parameters.
   **/
  public Views getViews() {
    return views;
  }

  public void setViews(Views views) {
    this.views = views;
  }

  /**
   * Driver registration.
   **/
  public Registrations getRegistrations() {
    return registrations;
  }

  public void setRegistrations(Registrations registrations) {
    this.registrations = registrations;
  }

  /**
   * Support parameters.
   **/
  public Support getSupport() {
    return support;
  }

  public void setSupport(Support support) {
    this.support = support;
  }

  /**
   * Driver revenue model.
   **/
  public Billing getBilling() {
    return billing;
  }

  public void setBilling(Billing billing) {
    this.billing = billing;
  }

  /**
   * Device GPS accuracy.
   **/
  public Device getDevice() {
    return device;
  }

  public void setDevice(Device device) {
    this.device = device;
  }

  /**
   * RalbeLix services available for driver.
   **/
  public Services getServices() {
    return services;
  }

  public void setServices(Services services) {
    this.services = services;
  }

  /**
   * Address settings.
   **/
  public Addresses getAddresses() {
    return addresses;
  }

  public void setAddresses(Addresses addresses) {
    this.addresses = addresses;
  }

  public void setCommunicationWay(String communicationWay) {
    this.communicationWay = communicationWay;
  }

  public String getCommunicationWay() {
    return communicationWay;
  }

  public VoipSettings getVoipSettings() {
    return voipSettings;
  }

  public void setVoipSettings(VoipSettings voipSettings) {
    this.voipSettings = voipSettings;
  }

  public SendCallDriverMessageWhenNoMicPermission getSendCallDriverMessageWhenNoMicPermission() {
    return sendCallDriverMessageWhenNoMicPermission;
  }

  public PrivacySettings getPrivacySettings() {
    return privacySettings;
  }

  public void setPrivacySettings(PrivacySettings privacySettings) {
    this.privacySettings = privacySettings;
  }

  public BeatQueueSettings getQueueSettings() {
    return queueSettings;
  }

  public void setQueueSettings(BeatQueueSettings queueSettings) {
    this.queueSettings = queueSettings;
  }

  /**
   * Returns the flag read from enable_auto_block_after_soat_update. The method name differs from
   * the JSON key, so search by the key when tracing it.
   */
  public boolean isAutoBlockAfterSOATUpdateEnabled() {
    return enableAutoBlockAfterSoatUpdate;
  }

  public void setAutoBlockAfterSOATUpdateEnabled(boolean autoBlockAfterSOATUpdateEnabled) {
    this.enableAutoBlockAfterSoatUpdate = autoBlockAfterSOATUpdateEnabled;
  }
}
