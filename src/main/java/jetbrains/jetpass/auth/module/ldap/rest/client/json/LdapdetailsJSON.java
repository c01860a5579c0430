/*
 * Holds an LDAP user account's details as a JAXB/Jackson data object that can be read from and
 * written to XML and JSON. The copy constructor turns any LdapUserDetails into this form, filling
 * the inherited DetailsJSON fields through their setters and the LDAP-specific fields declared
 * here. wrap reuses an instance that already has this class instead of copying it. Equality and
 * hashing go by id alone, so the other fields play no part in matching.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.UserJSON;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * With field access, JAXB binds the annotated fields directly, which is why every setter below is
 * marked XmlTransient. Jackson reads the subtype name from the "type" property and falls back to
 * this class when that property is absent.
 */
@XmlRootElement(name = "ldapdetails")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
  property = "type",defaultImpl = LdapdetailsJSON.class)
public class LdapdetailsJSON extends DetailsJSON implements LdapUserDetails {
  @XmlElement(name = "userid")
  private String userid;
  @XmlElement(name = "fullName")
  private String fullName;
  @XmlElement(name = "changePasswordUrl")
  private String changePasswordUrl;
  @XmlElement(name = "jabber")
  private JabberJSON jabber;
  @XmlElement(name = "VCSName")
  private String VCSName;
  @XmlElement(name = "ldapGroupNames")
  private List<String> ldapGroupNames;
  @XmlElement(name = "userStatus")
  private String userStatus;

  public LdapdetailsJSON() {
  }

  /**
   * Copies field by field. Nested values are rebuilt as their JSON types, and when one of them is
   * null it is left unset rather than wrapped.
   */
  public LdapdetailsJSON(@NotNull LdapUserDetails that) {
    setId(that.getId());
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
    // The auth module and the user become references that carry only the id, so their other data
    // is not copied into this object.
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
    setUserid(that.getUserid());
    setFullName(that.getFullName());
    setChangePasswordUrl(that.getChangePasswordUrl());
    if (that.getJabber() != null) {
      setJabber(new JabberJSON(that.getJabber()));
    }
    setVCSName(that.getVCSName());
    // Goes through the setter so that the Iterable is turned into the List the field holds.
    setLdapGroupNames(that.getLdapGroupNames());
    setUserStatus(that.getUserStatus());
  }

  @Nullable
  @Override
  public String getUserid() {
    return this.userid;
  }

  @Nullable
  @Override
  public String getFullName() {
    return this.fullName;
  }

  @Nullable
  @Override
  public String getChangePasswordUrl() {
    return this.changePasswordUrl;
  }

  @Nullable
  @Override
  public JabberJSON getJabber() {
    return this.jabber;
  }

  @Nullable
  @Override
  public String getVCSName() {
    return this.VCSName;
  }

  @Override
  public List<String> getLdapGroupNames() {
    return this.ldapGroupNames;
  }

  @Nullable
  @Override
  public String getUserStatus() {
    return this.userStatus;
  }

  @XmlTransient
  public void setUserid(@Nullable String userid) {
    this.userid = userid;
  }

  @XmlTransient
  public void setFullName(@Nullable String fullName) {
    this.fullName = fullName;
  }

  @XmlTransient
  public void setChangePasswordUrl(@Nullable String changePasswordUrl) {
    this.changePasswordUrl = changePasswordUrl;
  }

  @XmlTransient
  public void setJabber(@Nullable JabberJSON jabber) {
    this.jabber = jabber;
  }

  @XmlTransient
  public void setVCSName(@Nullable String VCSName) {
    this.VCSName = VCSName;
  }

  /**
   * Accepts any Iterable and stores whatever JsonUtils.iterableToList returns for it.
   */
  @XmlTransient
  public void setLdapGroupNames(@Nullable Iterable<String> ldapGroupNames) {
    this.ldapGroupNames = JsonUtils.iterableToList(ldapGroupNames);
  }

  @XmlTransient
  public void setUserStatus(@Nullable String userStatus) {
    this.userStatus = userStatus;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Matches any LdapUserDetails, not only this class, so from this side a wrapped and an
    // unwrapped object with the same id compare equal.
    if (!(o instanceof LdapUserDetails)) {
      return false;
    }
    final LdapUserDetails that = (LdapUserDetails) o;
    //noinspection SimplifiableIfStatement,RedundantIfStatement
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Without an id, identity hashing stays consistent with equals, which then holds only for the
    // same instance.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    // With id "abc" this gives 31 * 0 + "abc".hashCode(), which is just the id's own hash.
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static LdapdetailsJSON wrap(@NotNull LdapUserDetails that) {
    // An instance of this class is returned as is, so changes to the result also reach the
    // argument; anything else is copied through the constructor.
    if (that instanceof LdapdetailsJSON) {
      return (LdapdetailsJSON) that;
    }
    return new LdapdetailsJSON(that);
  }
}
