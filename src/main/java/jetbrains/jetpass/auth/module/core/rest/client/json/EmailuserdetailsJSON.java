/*
 * Carries email-based user details as a data object that JAXB writes as an emailuserdetails
 * element and Jackson writes as JSON tagged with a type property, falling back to this class when
 * the tag is absent. The copy constructor converts any EmailUserDetails into this form, and wrap
 * calls it only when the input is not already one. Equality and hashing both rest on the id alone.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "emailuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = EmailuserdetailsJSON.class)
public class EmailuserdetailsJSON extends CoreuserdetailsJSON implements EmailUserDetails {

  public EmailuserdetailsJSON() {
  }

  /**
   * Copies each field from the source. Aliases, email and jabber become new DTOs, while auth
   * module, user and origin service become fresh objects holding only the id, so their other
   * fields are dropped. Null sources are left unset, not replaced with empty values.
   */
  public EmailuserdetailsJSON(@NotNull final EmailUserDetails that) {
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
  }

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof EmailUserDetails)) {
      return false;
    }
    final EmailUserDetails that = (EmailUserDetails) o;
    // Any EmailUserDetails with the same non-null id is equal, whatever its class; with a null id
    // only the same instance matches.
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    if (getId() == null) {
      // An identity hash for a null id keeps hashing in line with equals, which then matches only
      // the same instance.
      return System.identityHashCode(this);
    }
    int result = 0;
    // Starting from 0 this yields exactly the id's own hash, e.g. id "a" gives 97.
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static EmailuserdetailsJSON wrap(@NotNull final EmailUserDetails that) {
    // Returns the argument itself when it already has this type, so changes to the result reach
    // the caller's object.
    if (that instanceof EmailuserdetailsJSON) {
      return (EmailuserdetailsJSON) that;
    }
    return new EmailuserdetailsJSON(that);
  }
}
