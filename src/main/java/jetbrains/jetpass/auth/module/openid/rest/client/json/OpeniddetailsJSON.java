/*
 * Transfer object for OpenID user details, mapped for both JAXB and Jackson. The copy constructor
 * fills the inherited DetailsJSON fields and the three OpenID fields from any OpenIDUserDetails.
 * wrap reuses an instance of this class and copies anything else. Equality and hashing depend only
 * on the id.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serialised under the root element openiddetails. Jackson takes the type name from the type
 * property and defaults to this class when that property is missing.
 */
@XmlRootElement(name = "openiddetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=OpeniddetailsJSON.class)
public class OpeniddetailsJSON extends DetailsJSON implements OpenIDUserDetails {

  @XmlElement(name = "identifier")
  private String identifier;
  @XmlElement(name = "fullName")
  private String fullName;
  @XmlElement(name = "avatar")
  private String avatar;

  public OpeniddetailsJSON() { }

  /**
   * Every inherited field is set here instead of through a superclass copy constructor, so a field
   * added to DetailsJSON is not copied unless it is listed here. The source must not be null.
   */
  public OpeniddetailsJSON(@NotNull OpenIDUserDetails that) {
    setId(that.getId());
    // Each alias becomes a new AliasJSON. A null list leaves aliases unset instead of empty, and
    // an empty list yields an empty list.
    if (that.getAliases() != null) {
      List<AliasJSON> __aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        __aggregated.add(new AliasJSON(it));
      }
      setAliases(__aggregated);
    }
    if (that.getEmail() != null) {
      setEmail(new EmailJSON(that.getEmail()));
    }
    if (that.getAuthModule() != null) {
      // The auth module and the user are copied as new objects that carry only the id, so their
      // other fields do not appear in the result.
      AuthmoduleJSON __ref = new AuthmoduleJSON();
      __ref.setId(that.getAuthModule().getId());
      setAuthModule(__ref);
    }
    setAuthModuleName(that.getAuthModuleName());
    if (that.getUser() != null) {
      UserJSON __ref = new UserJSON();
      __ref.setId(that.getUser().getId());
      setUser(__ref);
    }
    // The access data and OpenID strings are copied as is, nulls included.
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
    return identifier;
  }

  @Nullable
  @Override
  public String getFullName() {
    return fullName;
  }

  @Nullable
  @Override
  public String getAvatar() {
    return avatar;
  }

  /**
   * XmlTransient on each setter keeps JAXB binding on the annotated fields.
   */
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

  /**
   * Two objects are equal only when this id is non-null and matches the other's id. Any
   * OpenIDUserDetails can match, including OpenIDUserDetailsImpl.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OpenIDUserDetails)) return false;
    OpenIDUserDetails that = (OpenIDUserDetails) o;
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
    // The identity hash for a null id keeps hashCode consistent with equals, which treats id-less
    // objects as equal only to themselves.
    if (getId() == null) {
      return System.identityHashCode(this);
    } else {
      int result = 0;
      result = result * 31 + getId().hashCode();
      return result;
    }
  }

  @NotNull
  public static OpeniddetailsJSON wrap(@NotNull OpenIDUserDetails that) {
    if (that instanceof OpeniddetailsJSON) {
      return (OpeniddetailsJSON) that;
    }
    return new OpeniddetailsJSON(that);
  }

}
