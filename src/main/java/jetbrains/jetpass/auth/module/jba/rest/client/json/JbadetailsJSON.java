/*
 * Transport form of the extended user details for XML and JSON binding. The copy constructor
 * rebuilds an object field by field from any implementation. It wraps nested aliases and email in
 * their own transport types and cuts the auth module and user down to id-only references. wrap
 * uses that constructor unless its argument is already this type. Equality and hashing depend only
 * on the id.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "jbadetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = JbadetailsJSON.class)
public class JbadetailsJSON extends DetailsJSON implements JBAUserDetails {

  public JbadetailsJSON() {
  }

  /**
   * Calls the no-argument base constructor and sets every inherited field itself.
   */
  public JbadetailsJSON(@NotNull JBAUserDetails that) {
    super();
    setId(that.getId());
    // A null alias collection leaves the field unset. Otherwise a new list is built, so later
    // additions to or removals from the source collection do not affect this object.
    if (that.getAliases() != null) {
      final List<AliasJSON> aliases = new ArrayList<AliasJSON>();
      for (Alias alias : that.getAliases()) {
        aliases.add(new AliasJSON(alias));
      }
      setAliases(aliases);
    }
    if (that.getEmail() != null) {
      setEmail(new EmailJSON(that.getEmail()));
    }
    if (that.getAuthModule() != null) {
      // Only the id is carried over, so the nested module reference holds no other module data.
      final AuthmoduleJSON authModule = new AuthmoduleJSON();
      authModule.setId(that.getAuthModule().getId());
      setAuthModule(authModule);
    }
    setAuthModuleName(that.getAuthModuleName());
    if (that.getUser() != null) {
      // The owning user is reduced to an id-only reference in the same way.
      final UserJSON user = new UserJSON();
      user.setId(that.getUser().getId());
      setUser(user);
    }
    setLastAccessTime(that.getLastAccessTime());
    setLastAccessAddress(that.getLastAccessAddress());
    setLastAccessUserAgent(that.getLastAccessUserAgent());
    setLogin(that.getLogin());
    setFullName(that.getFullName());
    setChangePasswordUrl(that.getChangePasswordUrl());
  }

  @XmlElement(name = "login")
  private String login;
  @XmlElement(name = "fullName")
  private String fullName;
  @XmlElement(name = "changePasswordUrl")
  private String changePasswordUrl;

  @Override
  @Nullable
  public String getLogin() {
    return login;
  }

  @Override
  @Nullable
  public String getFullName() {
    return fullName;
  }

  @Override
  @Nullable
  public String getChangePasswordUrl() {
    return changePasswordUrl;
  }

  @XmlTransient
  public void setLogin(@Nullable String login) {
    this.login = login;
  }

  @XmlTransient
  public void setFullName(@Nullable String fullName) {
    this.fullName = fullName;
  }

  @XmlTransient
  public void setChangePasswordUrl(@Nullable String changePasswordUrl) {
    this.changePasswordUrl = changePasswordUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof JBAUserDetails)) {
      return false;
    }
    JBAUserDetails that = (JBAUserDetails) o;
    // Any details object with the same non-null id is equal, whatever its class; with a null id,
    // only the same instance is.
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Identity hashing for a null id matches the identity-only equality in that case.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    // With an id, the result is the id's hash, since 0 * 31 + h is h.
    result = result * 31 + getId().hashCode();
    return result;
  }

  @NotNull
  public static JbadetailsJSON wrap(@NotNull JBAUserDetails that) {
    // Returns the argument itself when it is already this type, so no copy is made.
    if (that instanceof JbadetailsJSON) {
      return (JbadetailsJSON) that;
    }
    return new JbadetailsJSON(that);
  }
}
