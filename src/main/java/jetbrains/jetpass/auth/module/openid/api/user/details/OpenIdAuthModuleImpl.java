/*
 * Mutable bean that implements OpenIDAuthModule by adding eight plain fields to
 * ExternalAuthModuleImpl. Setters store values exactly as given and getters return them unchanged,
 * so any value that was never set reads back as null.
 */
package jetbrains.jetpass.auth.module.openid.api.user.details;

import jetbrains.jetpass.auth.module.api.ExternalAuthModuleImpl;
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule;

public class OpenIdAuthModuleImpl extends ExternalAuthModuleImpl implements OpenIDAuthModule {

  /**
   * The schema, pattern and icon strings are stored opaquely; nothing in this class checks or
   * interprets their content.
   */
  private String myEmailSchema;
  private String myFirstNameSchema;
  private String myLastNameSchema;
  private String myFullNameSchema;
  private String myAvatarSchema;
  private String myUrlPattern;
  private String myIconUrl;
  /**
   * Boxed Boolean, so it has three states: true, false, and null when unset. Unboxing a null
   * result of isEmailVerified throws NullPointerException.
   */
  private Boolean myEmailVerified;

  @Override
  public String getEmailSchema() {
    return myEmailSchema;
  }

  public void setEmailSchema(String value) {
    myEmailSchema = value;
  }

  @Override
  public String getFirstNameSchema() {
    return myFirstNameSchema;
  }

  public void setFirstNameSchema(String value) {
    myFirstNameSchema = value;
  }

  @Override
  public String getLastNameSchema() {
    return myLastNameSchema;
  }

  public void setLastNameSchema(String value) {
    myLastNameSchema = value;
  }

  @Override
  public String getFullNameSchema() {
    return myFullNameSchema;
  }

  public void setFullNameSchema(String value) {
    myFullNameSchema = value;
  }

  @Override
  public String getAvatarSchema() {
    return myAvatarSchema;
  }

  public void setAvatarSchema(String value) {
    myAvatarSchema = value;
  }

  @Override
  public String getUrlPattern() {
    return myUrlPattern;
  }

  public void setUrlPattern(String value) {
    myUrlPattern = value;
  }

  @Override
  public String getIconUrl() {
    return myIconUrl;
  }

  public void setIconUrl(String value) {
    myIconUrl = value;
  }

  @Override
  public Boolean isEmailVerified() {
    return myEmailVerified;
  }

  public void setEmailVerified(Boolean value) {
    myEmailVerified = value;
  }

}
