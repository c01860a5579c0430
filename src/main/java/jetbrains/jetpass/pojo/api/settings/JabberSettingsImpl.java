/*
 * Mutable holder for Jabber connection settings: an enabled flag, host, port, service name, a SASL
 * flag and credentials. The interface methods isEnabled and isSASLEnabled delegate to getEnabled
 * and getSaslEnabled, so each pair reads one field. Nothing is validated; the port, for instance,
 * can hold any Integer or null.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.JabberSettings;

public class JabberSettingsImpl extends SettingsImpl implements JabberSettings {
  private Boolean myEnabled;
  private String myHost;
  private Integer myPort;
  private String myServiceName;
  private Boolean mySaslEnabled;
  private String myLogin;
  private String myPassword;


  /**
   * Returns null, not false, when setEnabled was never called.
   */
  @Override
  public Boolean isEnabled() {
    return getEnabled();
  }

  @Override
  public Boolean isSASLEnabled() {
    return getSaslEnabled();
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
  public String getServiceName() {
    return myServiceName;
  }

  public void setServiceName(String value) {
    myServiceName = value;
  }


  /**
   * Backs isSASLEnabled; the two names are capitalised differently but read the same field.
   */
  public Boolean getSaslEnabled() {
    return mySaslEnabled;
  }

  public void setSaslEnabled(Boolean value) {
    mySaslEnabled = value;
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

}
