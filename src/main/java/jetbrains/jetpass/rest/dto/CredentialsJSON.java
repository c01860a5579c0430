/*
 * Request body with a username and a password, both kept as plain nullable strings and bound field
 * by field.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "credentials")
@XmlAccessorType(XmlAccessType.FIELD)
public class CredentialsJSON {
  @XmlElement(name = "username") private String username;
  /**
   * The password is held and serialized as given, so any instance written out shows it in the
   * output.
   */
  @XmlElement(name = "password") private String password;

  @Nullable
  public String getUsername() {
    return username;
  }

  @Nullable
  public String getPassword() {
    return password;
  }

  @XmlTransient
  public void setUsername(@Nullable String username) {
    this.username = username;
  }

  @XmlTransient
  public void setPassword(@Nullable String password) {
    this.password = password;
  }
}
