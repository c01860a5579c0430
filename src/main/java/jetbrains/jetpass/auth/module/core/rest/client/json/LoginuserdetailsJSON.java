/*
 * Carries login-based user details as a data object serialized to XML as loginuserdetails and to
 * JSON with a type property, falling back to this class when the tag is absent. It adds a login
 * string to the inherited fields. The copy constructor converts any LoginUserDetails into this
 * form, wrap calls it only for other implementations, and equality and hashing depend on the id
 * alone, never on the login.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "loginuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = LoginuserdetailsJSON.class)
public class LoginuserdetailsJSON extends CoreuserdetailsJSON implements LoginUserDetails {

  /**
   * Serialized through the field because access is field-based, which is why the setter below is
   * marked transient.
   */
  @XmlElement(name = "login")
  private java.lang.String login;


  public LoginuserdetailsJSON() {
  }

  /**
   * Aliases, email and jabber are copied into new DTOs; auth module, user and origin service are
   * reduced to objects carrying only the id. Null values in the source stay unset.
   */
  public LoginuserdetailsJSON(@NotNull final LoginUserDetails that) {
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
    if (that.getJabber() != null) {
      setJabber(new JabberJSON(that.getJabber()));
    }
    if (that.getOriginService() != null) {
      final ServiceJSON ref = new ServiceJSON();
      ref.setId(that.getOriginService().getId());
      setOriginService(ref);
    }
    setPasswordChangeRequired(that.isPasswordChangeRequired());
    // Login is the one field this class adds; it is copied as given, null included.
    setLogin(that.getLogin());
  }

  @Override
  @Nullable
  public java.lang.String getLogin() {
    return login;
  }

  @XmlTransient
  public void setLogin(@Nullable final java.lang.String login) {
    this.login = login;
  }

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LoginUserDetails)) {
      return false;
    }
    final LoginUserDetails that = (LoginUserDetails) o;
    // Two details with different logins but the same non-null id still count as equal, and the
    // other side may be any LoginUserDetails implementation.
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    if (getId() == null) {
      // With no id, equals falls back to identity, so the identity hash keeps the two consistent.
      return System.identityHashCode(this);
    }
    int result = 0;
    // 31 times 0 adds nothing, so the result equals the id's hash, e.g. id "a" gives 97.
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static LoginuserdetailsJSON wrap(@NotNull final LoginUserDetails that) {
    // Already this type: the same instance is returned, not a copy.
    if (that instanceof LoginuserdetailsJSON) {
      return (LoginuserdetailsJSON) that;
    }
    return new LoginuserdetailsJSON(that);
  }
}
