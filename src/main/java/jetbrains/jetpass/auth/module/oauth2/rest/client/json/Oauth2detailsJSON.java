/*
 * Carries an OAuth2 user account's details as a JAXB/Jackson data object for XML and JSON. The
 * copy constructor fills the DetailsJSON fields and the three OAuth2 fields from any
 * OAuth2UserDetails. wrap skips the copy for an instance of this class. Equality and hashing go by
 * id alone.
 */
package jetbrains.jetpass.auth.module.oauth2.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields are bound directly, hence the XmlTransient setters. When there is no "type" property,
 * Jackson falls back to this class.
 */
@XmlRootElement(name = "oauth2details")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
  property = "type",defaultImpl = Oauth2detailsJSON.class)
public class Oauth2detailsJSON extends DetailsJSON implements OAuth2UserDetails {
  @XmlElement(name = "identifier")
  private String identifier;
  @XmlElement(name = "fullName")
  private String fullName;
  @XmlElement(name = "avatar")
  private String avatar;

  /**
   * Gives JAXB and Jackson an empty object to fill.
   */
  public Oauth2detailsJSON() {
  }

  public Oauth2detailsJSON(@NotNull OAuth2UserDetails that) {
    setId(that.getId());
    // Aliases are rebuilt as AliasJSON in a new list. When the source returns null, setAliases is
    // not called.
    if (that.getAliases() != null) {
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    if (that.getEmail() != null) {
      setEmail(new EmailJSON(that.getEmail()));
    }
    // The auth module and the user become id-only references, not full copies.
    if (that.getAuthModule() != null) {
      final AuthmoduleJSON ref = new AuthmoduleJSON();
      ref.setId(that.getAuthModule().getId());
      setAuthModule(ref);
    }
    setAuthModuleName(that.getAuthModuleName());
    if (that.getUser() != null) {
      final UserJSON ref = new UserJSON();
      ref.setId(that.getUser().getId());
      setUser(ref);
    }
    setLastAccessTime(that.getLastAccessTime());
    setLastAccessAddress(that.getLastAccessAddress());
    setLastAccessUserAgent(that.getLastAccessUserAgent());
    setIdentifier(that.getIdentifier());
    setFullName(that.getFullName());
    setAvatar(that.getAvatar());
  }

  @Nullable
  @Override
  public String getIdentifier() {
    return this.identifier;
  }

  @Nullable
  @Override
  public String getFullName() {
    return this.fullName;
  }

  @Nullable
  @Override
  public String getAvatar() {
    return this.avatar;
  }

  @XmlTransient
  public void setIdentifier(@Nullable String identifier) {
    this.identifier = identifier;
  }

  @XmlTransient
  public void setFullName(@Nullable String fullName) {
    this.fullName = fullName;
  }

  @XmlTransient
  public void setAvatar(@Nullable String avatar) {
    this.avatar = avatar;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Any OAuth2UserDetails with the same non-null id is equal from this side.
    if (!(o instanceof OAuth2UserDetails)) {
      return false;
    }
    final OAuth2UserDetails that = (OAuth2UserDetails) o;
    //noinspection SimplifiableIfStatement,RedundantIfStatement
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a null id, identity hashing gives equal objects, which are then the same instance,
    // equal hashes.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    // For id "u1", 31 * 0 + "u1".hashCode() gives the id's own hash.
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static Oauth2detailsJSON wrap(@NotNull OAuth2UserDetails that) {
    // Returns the argument itself when it already has this class, so the argument and the result
    // are one object.
    if (that instanceof Oauth2detailsJSON) {
      return (Oauth2detailsJSON) that;
    }
    return new Oauth2detailsJSON(that);
  }
}
