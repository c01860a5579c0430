/*
 * Transport form of the auth module for XML and JSON binding. The copy constructor and wrap turn
 * any module implementation into it. Equality and hashing depend only on the id.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.ExternalpasswordauthmoduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "jbaauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = JbaauthmoduleJSON.class)
public class JbaauthmoduleJSON extends ExternalpasswordauthmoduleJSON implements JBAAuthModule {

  public JbaauthmoduleJSON() {
  }

  public JbaauthmoduleJSON(@NotNull JBAAuthModule that) {
    super(that);
    // The base copy constructor fills the inherited fields, so only the flag added by this type is
    // copied here, null included.
    setRegistrationEnabled(that.isRegistrationEnabled());
  }

  /**
   * With field access, the binder maps this field under the element name registrationEnabled, not
   * the accessor pair.
   */
  @XmlElement(name = "registrationEnabled")
  private Boolean registrationEnabled;

  @Override
  @Nullable
  public Boolean isRegistrationEnabled() {
    return registrationEnabled;
  }

  @XmlTransient
  public void setRegistrationEnabled(@Nullable Boolean registrationEnabled) {
    this.registrationEnabled = registrationEnabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof JBAAuthModule)) {
      return false;
    }
    JBAAuthModule that = (JBAAuthModule) o;
    // Any module with the same non-null id is equal, whatever its concrete class; with a null id,
    // only the same instance is equal.
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (getId() == null) {
      // Identity hashing matches the identity-only equality that applies when there is no id.
      return System.identityHashCode(this);
    }
    int result = 0;
    // Reduces to the id's own hash: 0 * 31 + h gives h.
    result = result * 31 + getId().hashCode();
    return result;
  }

  @NotNull
  public static JbaauthmoduleJSON wrap(@NotNull JBAAuthModule that) {
    // An existing instance is returned as is, so changes made through the result also reach the
    // argument.
    if (that instanceof JbaauthmoduleJSON) {
      return (JbaauthmoduleJSON) that;
    }
    return new JbaauthmoduleJSON(that);
  }
}
