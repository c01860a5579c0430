/*
 * Mutable holder for publicly shown settings: locale, company logo, system and login messages, an
 * end-user agreement, installation type and host service names. The String constructor wraps its
 * argument in a LocaleImpl, which parses language and region from it; the no-arg constructor
 * leaves every field null. Getters return each field as last set, and isHubMottoHidden delegates
 * to getHubMottoHidden so that both read one field.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.EndUserAgreement;
import jetbrains.jetpass.api.settings.Locale;
import jetbrains.jetpass.api.settings.PublicSettings;

import org.jetbrains.annotations.Nullable;

public class PublicSettingsImpl extends SettingsImpl implements PublicSettings {
  private Locale locale;
  private String companyLogo;
  private String systemMessage;
  private Boolean hubMottoHidden;
  private String loginMessage;
  private String loginFieldPlaceholder;
  private EndUserAgreement endUserAgreement;
  private String installationType;
  private Boolean emailVerificationRequired;
  private String hostServiceName;
  private String hostServiceApplicationName;

  public PublicSettingsImpl() {
  }

  /**
   * For example, "pt-BR" yields a locale with language "pt" and region "BR"; a null argument fails
   * inside the LocaleImpl constructor.
   */
  public PublicSettingsImpl(String locale) {
    setLocale(new LocaleImpl(locale));
  }

  @Override
  @Nullable
  public Boolean isHubMottoHidden() {
    return getHubMottoHidden();
  }


  @Override
  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale value) {
    locale = value;
  }


  @Override
  public String getCompanyLogo() {
    return companyLogo;
  }

  public void setCompanyLogo(String value) {
    companyLogo = value;
  }


  @Override
  public String getSystemMessage() {
    return systemMessage;
  }

  public void setSystemMessage(String value) {
    systemMessage = value;
  }


  public Boolean getHubMottoHidden() {
    return hubMottoHidden;
  }

  public void setHubMottoHidden(Boolean value) {
    hubMottoHidden = value;
  }


  @Nullable
  @Override
  public String getLoginMessage() {
    return loginMessage;
  }

  public void setLoginMessage(final String loginMessage) {
    this.loginMessage = loginMessage;
  }


  @Nullable
  @Override
  public String getLoginFieldPlaceholder() {
    return loginFieldPlaceholder;
  }

  public void setLoginFieldPlaceholder(final String loginPlaceholder) {
    this.loginFieldPlaceholder = loginPlaceholder;
  }


  @Override
  public EndUserAgreement getEndUserAgreement() {
    return endUserAgreement;
  }

  public void setEndUserAgreement(final EndUserAgreement endUserAgreement) {
    this.endUserAgreement = endUserAgreement;
  }


  @Nullable
  @Override
  public String getInstallationType() {
    return installationType;
  }

  public void setInstallationType(final String installationType) {
    this.installationType = installationType;
  }


  /**
   * Null when never set, not false.
   */
  @Override
  public Boolean isEmailVerificationRequired() {
    return emailVerificationRequired;
  }

  public void setEmailVerificationRequired(Boolean value) {
    emailVerificationRequired = value;
  }

  @Override
  public String getHostServiceName() {
    return hostServiceName;
  }

  /**
   * Writes hostServiceName, the field that getHostServiceName returns, even though this setter's
   * name omits "Name".
   */
  public void setHostService(final String hostServiceName) {
    this.hostServiceName = hostServiceName;
  }


  @Override
  public String getHostServiceApplicationName() {
    return hostServiceApplicationName;
  }

  /**
   * Independent of hostServiceName; setting one never changes the other.
   */
  public void setHostServiceApplicationName(final String hostServiceApplicationName) {
    this.hostServiceApplicationName = hostServiceApplicationName;
  }

}
