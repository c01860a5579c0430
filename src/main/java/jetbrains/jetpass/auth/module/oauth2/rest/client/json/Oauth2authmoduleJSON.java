/*
 * Holds an OAuth2 login module's settings as a JAXB/Jackson data object that can be read and
 * written as XML and JSON. The Externaloauth2moduleJSON constructor copies the inherited settings,
 * and the copy constructor here then adds the OAuth2-specific ones; Java requires super(that) to
 * run first. wrap returns an existing instance of this class unchanged and copies anything else.
 * Equality and hashing depend only on id.
 */
package jetbrains.jetpass.auth.module.oauth2.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.Externaloauth2moduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields are bound directly, so the setters are XmlTransient. When the "type" property is missing,
 * Jackson uses this class.
 */
@XmlRootElement(name = "oauth2authmodule")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
  property = "type",defaultImpl = Oauth2authmoduleJSON.class)
public class Oauth2authmoduleJSON extends Externaloauth2moduleJSON implements OAuth2AuthModule {
  @XmlElement(name = "scope")
  private String scope;
  @XmlElement(name = "tokenUrl")
  private String tokenUrl;
  /**
   * Kept as Boolean so that null can stand for an unset flag. Callers that unbox isFormClientAuth
   * must check for null first.
   */
  @XmlElement(name = "formClientAuth")
  private Boolean formClientAuth;
  @XmlElement(name = "userInfoUrl")
  private String userInfoUrl;
  @XmlElement(name = "userIdPath")
  private String userIdPath;
  @XmlElement(name = "userEmailUrl")
  private String userEmailUrl;
  @XmlElement(name = "userEmailPath")
  private String userEmailPath;
  @XmlElement(name = "userEmailVerifiedPath")
  private String userEmailVerifiedPath;
  @XmlElement(name = "userNamePath")
  private String userNamePath;
  @XmlElement(name = "userPictureIdPath")
  private String userPictureIdPath;
  @XmlElement(name = "userPictureUrlPattern")
  private String userPictureUrlPattern;
  /**
   * Like formClientAuth, this may be null, which is distinct from false.
   */
  @XmlElement(name = "emailVerifiedByDefault")
  private Boolean emailVerifiedByDefault;

  /**
   * JAXB and Jackson need this to create an empty object and fill its fields afterwards.
   */
  public Oauth2authmoduleJSON() {
  }

  /**
   * The parent constructor copies the inherited settings. Each line below copies one value as is,
   * with no null check, since every field here is a nullable String or Boolean.
   */
  public Oauth2authmoduleJSON(@NotNull OAuth2AuthModule that) {
    super(that);
    setScope(that.getScope());
    setTokenUrl(that.getTokenUrl());
    setFormClientAuth(that.isFormClientAuth());
    setUserInfoUrl(that.getUserInfoUrl());
    setUserIdPath(that.getUserIdPath());
    setUserEmailUrl(that.getUserEmailUrl());
    setUserEmailPath(that.getUserEmailPath());
    setUserEmailVerifiedPath(that.getUserEmailVerifiedPath());
    setUserNamePath(that.getUserNamePath());
    setUserPictureIdPath(that.getUserPictureIdPath());
    setUserPictureUrlPattern(that.getUserPictureUrlPattern());
    setEmailVerifiedByDefault(that.isEmailVerifiedByDefault());
    // The extension grant type is set last, through the inherited setter, after super(that) has
    // run.
    setExtensionGrantType(that.getExtensionGrantType());
  }

  @Nullable
  @Override
  public String getScope() {
    return this.scope;
  }

  @Nullable
  @Override
  public String getTokenUrl() {
    return this.tokenUrl;
  }

  @Nullable
  @Override
  public Boolean isFormClientAuth() {
    return this.formClientAuth;
  }

  @Nullable
  @Override
  public String getUserInfoUrl() {
    return this.userInfoUrl;
  }

  @Nullable
  @Override
  public String getUserIdPath() {
    return this.userIdPath;
  }

  @Nullable
  @Override
  public String getUserEmailUrl() {
    return this.userEmailUrl;
  }

  @Nullable
  @Override
  public String getUserEmailPath() {
    return this.userEmailPath;
  }

  @Nullable
  @Override
  public String getUserEmailVerifiedPath() {
    return this.userEmailVerifiedPath;
  }

  @Nullable
  @Override
  public String getUserNamePath() {
    return this.userNamePath;
  }

  @Nullable
  @Override
  public String getUserPictureIdPath() {
    return this.userPictureIdPath;
  }

  @Nullable
  @Override
  public String getUserPictureUrlPattern() {
    return this.userPictureUrlPattern;
  }

  @Nullable
  @Override
  public Boolean isEmailVerifiedByDefault() {
    return this.emailVerifiedByDefault;
  }

  @XmlTransient
  public void setScope(@Nullable String scope) {
    this.scope = scope;
  }

  @XmlTransient
  public void setTokenUrl(@Nullable String tokenUrl) {
    this.tokenUrl = tokenUrl;
  }

  @XmlTransient
  public void setFormClientAuth(@Nullable Boolean formClientAuth) {
    this.formClientAuth = formClientAuth;
  }

  @XmlTransient
  public void setUserInfoUrl(@Nullable String userInfoUrl) {
    this.userInfoUrl = userInfoUrl;
  }

  @XmlTransient
  public void setUserIdPath(@Nullable String userIdPath) {
    this.userIdPath = userIdPath;
  }

  @XmlTransient
  public void setUserEmailUrl(@Nullable String userEmailUrl) {
    this.userEmailUrl = userEmailUrl;
  }

  @XmlTransient
  public void setUserEmailPath(@Nullable String userEmailPath) {
    this.userEmailPath = userEmailPath;
  }

  @XmlTransient
  public void setUserEmailVerifiedPath(@Nullable String userEmailVerifiedPath) {
    this.userEmailVerifiedPath = userEmailVerifiedPath;
  }

  @XmlTransient
  public void setUserNamePath(@Nullable String userNamePath) {
    this.userNamePath = userNamePath;
  }

  @XmlTransient
  public void setUserPictureIdPath(@Nullable String userPictureIdPath) {
    this.userPictureIdPath = userPictureIdPath;
  }

  @XmlTransient
  public void setUserPictureUrlPattern(@Nullable String userPictureUrlPattern) {
    this.userPictureUrlPattern = userPictureUrlPattern;
  }

  @XmlTransient
  public void setEmailVerifiedByDefault(@Nullable Boolean emailVerifiedByDefault) {
    this.emailVerifiedByDefault = emailVerifiedByDefault;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Accepts any OAuth2AuthModule, so from this side a plain interface implementation with the
    // same id compares equal.
    if (!(o instanceof OAuth2AuthModule)) {
      return false;
    }
    final OAuth2AuthModule that = (OAuth2AuthModule) o;
    //noinspection SimplifiableIfStatement,RedundantIfStatement
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Identity hashing for a missing id keeps hashCode consistent with equals, which then holds
    // only for the same instance.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    // For an id of "m1" the result is 31 * 0 + "m1".hashCode(), which is the id's own hash.
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static Oauth2authmoduleJSON wrap(@NotNull OAuth2AuthModule that) {
    // No copy is made when the argument already has this class, so edits to the result show up in
    // the argument.
    if (that instanceof Oauth2authmoduleJSON) {
      return (Oauth2authmoduleJSON) that;
    }
    return new Oauth2authmoduleJSON(that);
  }
}
