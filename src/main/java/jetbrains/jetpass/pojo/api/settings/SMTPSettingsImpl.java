/*
 * Mutable holder for outgoing mail server settings: an enabled flag, host, port, protocol, sender
 * and envelope sender, login, password and a KeyStore. Getters return each field as last set, or
 * null if unset, and isEnabled delegates to getEnabled so that both read one field. No value is
 * validated; protocol and port can hold any String or Integer.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.SMTPSettings;
import jetbrains.jetpass.api.ssl.KeyStore;

public class SMTPSettingsImpl extends SettingsImpl implements SMTPSettings {
  private Boolean myEnabled;
  private String myHost;
  private Integer myPort;
  private String myProtocol;
  private String myFrom;
  /**
   * Kept separate from myFrom: neither setter fills the other, so an unset envelope sender stays
   * null.
   */
  private String myEnvelopeFrom;
  private String myLogin;
  private String myPassword;
  private KeyStore myKeyStore;


  @Override
  public Boolean isEnabled() {
    return getEnabled();
  }

  public Boolean getEnabled() {
    return myEnabled;
  }

  public void setEnabled(Boolean value) {
    myEnabled = value;
  }


  @Override
  public String getHost() {
    return myHost;
  }

  public void setHost(String value) {
    myHost = value;
  }


  @Override
  public Integer getPort() {
    return myPort;
  }

  public void setPort(Integer value) {
    myPort = value;
  }


  @Override
  public String getProtocol() {
    return myProtocol;
  }

  public void setProtocol(String value) {
    myProtocol = value;
  }


  @Override
  public String getFrom() {
    return myFrom;
  }

  public void setFrom(String value) {
    myFrom = value;
  }

  @Override
  public String getEnvelopeFrom() {
    return myEnvelopeFrom;
  }

  public void setEnvelopeFrom(String myEnvelopeFrom) {
    this.myEnvelopeFrom = myEnvelopeFrom;
  }

  @Override
  public String getLogin() {
    return myLogin;
  }

  public void setLogin(String value) {
    myLogin = value;
  }


  @Override
  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String value) {
    myPassword = value;
  }


  @Override
  public KeyStore getKeyStore() {
    return myKeyStore;
  }

  /**
   * Stores the KeyStore reference itself, so changes made to that object show through getKeyStore.
   */
  public void setKeyStore(KeyStore value) {
    myKeyStore = value;
  }

}
