/*
 * Mutable holder for internal settings: three interval values, a hash-anonymization flag, a
 * captcha key pair and a list of debug categories. Every getter returns its field exactly as the
 * matching setter left it, or null if it was never set. The class does no defaulting, range
 * checking or unit conversion, so the meaning of the interval numbers is left to their readers.
 */
package jetbrains.jetpass.pojo.api.settings;

import java.util.List;

import jetbrains.jetpass.api.settings.InternalSettings;

public class InternalSettingsImpl extends SettingsImpl implements InternalSettings {
  private Integer tokenInterval;
  private Integer sessionInterval;
  private Integer rememberMeInterval;
  private Boolean hashAnonymization;
  private String captchaPublicKey;
  private String captchaPrivateKey;
  /**
   * Holds the caller's list reference itself, so later changes to that list show through
   * getDebugCategories.
   */
  private List<String> debugCategories;


  @Override
  public Integer getSessionInterval() {
    return sessionInterval;
  }

  public void setSessionInterval(Integer value) {
    sessionInterval = value;
  }

  @Override
  public Integer getRememberMeInterval() {
    return rememberMeInterval;
  }

  public void setRememberMeInterval(Integer value) {
    rememberMeInterval = value;
  }

  /**
   * Returns the boxed field, so null means unset rather than false.
   */
  @Override
  public Boolean isHashAnonymization() {
    return hashAnonymization;
  }

  public void setHashAnonymization(Boolean hashAnonymization) {
    this.hashAnonymization = hashAnonymization;
  }

  @Override
  public String getCaptchaPublicKey() {
    return captchaPublicKey;
  }

  public void setCaptchaPublicKey(String value) {
    this.captchaPublicKey = value;
  }

  @Override
  public String getCaptchaPrivateKey() {
    return captchaPrivateKey;
  }

  public void setCaptchaPrivateKey(String value) {
    this.captchaPrivateKey = value;
  }

  @Override
  public List<String> getDebugCategories() {
    return debugCategories;
  }

  public void setDebugCategories(List<String> debugCategories) {
    this.debugCategories = debugCategories;
  }

  @Override
  public Integer getTokenInterval() {
    return tokenInterval;
  }

  public void setTokenInterval(final Integer tokenInterval) {
    this.tokenInterval = tokenInterval;
  }
}
