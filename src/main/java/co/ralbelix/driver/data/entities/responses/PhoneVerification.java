/*
 * Holds one PhoneVerificationMethod each for sms and voice. Both start null, so callers must check
 * before using either.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

public class PhoneVerification {

  @SerializedName("sms")
  private PhoneVerificationMethod sms;

  @SerializedName("voice")
  private PhoneVerificationMethod voice;

  public PhoneVerificationMethod getSms() {
    return sms;
  }

  public void setSms(PhoneVerificationMethod sms) {
    this.sms = sms;
  }

  public PhoneVerificationMethod getVoice() {
    return voice;
  }

  public void setVoice(PhoneVerificationMethod voice) {
    this.voice = voice;
  }
}
