/*
 * Carries a Jira auth module in its JSON and XML form, adding nothing to the external password
 * module but its root name and type tag. Equality and hashing rest on the id alone, and wrap
 * copies another implementation only when it is not already this class.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.ExternalpasswordauthmoduleJSON;

import org.jetbrains.annotations.NotNull;

/**
 * A document without a "type" property still reads as this class.
 */
@XmlRootElement(name = "jiraauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = JiraauthmoduleJSON.class)
public class JiraauthmoduleJSON extends ExternalpasswordauthmoduleJSON implements JiraAuthModule {

  public JiraauthmoduleJSON() {
  }

  public JiraauthmoduleJSON(@NotNull JiraAuthModule that) {
    super(that);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Any JiraAuthModule with the same non-null id counts as equal, whatever its class.
    if (!(o instanceof JiraAuthModule)) {
      return false;
    }
    JiraAuthModule that = (JiraAuthModule) o;
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Matches equals, where an object with a null id equals only itself.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = result * 31 + getId().hashCode();
    return result;
  }

  @NotNull
  public static JiraauthmoduleJSON wrap(@NotNull JiraAuthModule that) {
    // The same instance is returned with no copy.
    if (that instanceof JiraauthmoduleJSON) {
      return (JiraauthmoduleJSON) that;
    }
    return new JiraauthmoduleJSON(that);
  }
}
