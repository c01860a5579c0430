/*
 * Transfer object for an OpenID auth module, mapped for both JAXB and Jackson. The copy
 * constructor lets the superclass copy the common external-module fields and then copies the eight
 * OpenID fields through the setters. wrap returns an existing instance unchanged and copies
 * anything else. Identity depends on the id alone, because equals and hashCode ignore every other
 * field.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.ExternalauthmoduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serialised under the root element openidauthmodule. With FIELD access the annotated private
 * fields drive binding. Jackson reads the type name from a property called type and falls back to
 * this class when that property is missing.
 */
@XmlRootElement(name = "openidauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=OpenidauthmoduleJSON.class)
public class OpenidauthmoduleJSON extends ExternalauthmoduleJSON implements OpenIDAuthModule {

  @XmlElement(name = "emailSchema")
  private String emailSchema;
  @XmlElement(name = "firstNameSchema")
  private String firstNameSchema;
  @XmlElement(name = "lastNameSchema")
  private String lastNameSchema;
  @XmlElement(name = "fullNameSchema")
  private String fullNameSchema;
  @XmlElement(name = "avatarSchema")
  private String avatarSchema;
  @XmlElement(name = "urlPattern")
  private String urlPattern;
  @XmlElement(name = "iconUrl")
  private String iconUrl;
  @XmlElement(name = "emailVerified")
  private Boolean emailVerified;

  public OpenidauthmoduleJSON() { }

  /**
   * The copy is shallow: string and Boolean references are shared with the source, and nulls carry
   * over. The source must not be null, because its getters are called unconditionally.
   */
  public OpenidauthmoduleJSON(@NotNull OpenIDAuthModule that) {
    super(that);
    setEmailSchema(that.getEmailSchema());
    setFirstNameSchema(that.getFirstNameSchema());
    setLastNameSchema(that.getLastNameSchema());
    setFullNameSchema(that.getFullNameSchema());
    setAvatarSchema(that.getAvatarSchema());
    setUrlPattern(that.getUrlPattern());
    setIconUrl(that.getIconUrl());
    setEmailVerified(that.isEmailVerified());
  }

  @Nullable
  @Override
  public String getEmailSchema() {
    return emailSchema;
  }

  @Nullable
  @Override
  public String getFirstNameSchema() {
    return firstNameSchema;
  }

  @Nullable
  @Override
  public String getLastNameSchema() {
    return lastNameSchema;
  }

  @Nullable
  @Override
  public String getFullNameSchema() {
    return fullNameSchema;
  }

  @Nullable
  @Override
  public String getAvatarSchema() {
    return avatarSchema;
  }

  @Nullable
  @Override
  public String getUrlPattern() {
    return urlPattern;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Nullable
  @Override
  public Boolean isEmailVerified() {
    return emailVerified;
  }

  /**
   * XmlTransient on each setter keeps JAXB binding on the annotated fields instead of the setter.
   */
  @XmlTransient
  public void setEmailSchema(@Nullable String emailSchema) {
    this.emailSchema = emailSchema;
  }

  @XmlTransient
  public void setFirstNameSchema(@Nullable String firstNameSchema) {
    this.firstNameSchema = firstNameSchema;
  }

  @XmlTransient
  public void setLastNameSchema(@Nullable String lastNameSchema) {
    this.lastNameSchema = lastNameSchema;
  }

  @XmlTransient
  public void setFullNameSchema(@Nullable String fullNameSchema) {
    this.fullNameSchema = fullNameSchema;
  }

  @XmlTransient
  public void setAvatarSchema(@Nullable String avatarSchema) {
    this.avatarSchema = avatarSchema;
  }

  @XmlTransient
  public void setUrlPattern(@Nullable String urlPattern) {
    this.urlPattern = urlPattern;
  }

  @XmlTransient
  public void setIconUrl(@Nullable String iconUrl) {
    this.iconUrl = iconUrl;
  }

  @XmlTransient
  public void setEmailVerified(@Nullable Boolean emailVerified) {
    this.emailVerified = emailVerified;
  }

  /**
   * Two objects are equal only when this id is non-null and equals the other's id. Any
   * OpenIDAuthModule is accepted, so this object can equal an OpenIdAuthModuleImpl with the same
   * id. With a null id, only the same instance matches.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OpenIDAuthModule)) return false;
    OpenIDAuthModule that = (OpenIDAuthModule) o;
    {
      final boolean __ok = (
          getId() != null && getId().equals(that.getId())
      );
      if (__ok) return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null id falls back to the identity hash, which matches equals treating id-less objects as
    // equal only to themselves.
    if (getId() == null) {
      return System.identityHashCode(this);
    } else {
      // Example: an id whose hashCode is 7 gives 0 * 31 + 7 = 7, so the result is just the id's
      // hash.
      int result = 0;
      result = result * 31 + getId().hashCode();
      return result;
    }
  }

  @NotNull
  public static OpenidauthmoduleJSON wrap(@NotNull OpenIDAuthModule that) {
    if (that instanceof OpenidauthmoduleJSON) {
      return (OpenidauthmoduleJSON) that;
    }
    return new OpenidauthmoduleJSON(that);
  }

}
