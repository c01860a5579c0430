/*
 * Serializable application password record. It holds an id, a name, the password value, the owning
 * user, the creation time and details of the last access (time, address and user agent). The copy
 * constructor turns any ApplicationPassword into this form, reducing the user to an id-only
 * reference. wrap avoids that copy when the input already is this class. JAXB field access defines
 * the wire form, and every setter is @XmlTransient.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.totp.ApplicationPassword;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "applicationPassword")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationPasswordJSON implements ApplicationPassword {
  @XmlElement(name = "id")
  private String id;

  @XmlElement(name = "name")
  private String name;

  @XmlElement(name = "password")
  private String password;

  /**
   * Normally holds only an id reference when built by the copy constructor. Code reading this
   * field must not expect the user's other properties to be filled.
   */
  @XmlElement(name = "user")
  private UserJSON user;

  @XmlElement(name = "creationTime")
  private Calendar creationTime;

  @XmlElement(name = "lastAccessTime")
  private Calendar lastAccessTime;

  @XmlElement(name = "lastAccessAddress")
  private String lastAccessAddress;

  @XmlElement(name = "lastAccessUserAgent")
  private String lastAccessUserAgent;

  public ApplicationPasswordJSON() {
  }

  /**
   * Copies the scalar values and the Calendar references directly. The nested user is the only
   * value that gets rebuilt.
   */
  public ApplicationPasswordJSON(@NotNull ApplicationPassword that) {
    setId(that.getId());
    setName(that.getName());
    setPassword(that.getPassword());

    // A fresh UserJSON carrying just the source user's id is created, so the serialized password
    // embeds a user reference rather than the whole user. A null user leaves the field null.
    if (that.getUser() != null) {
      UserJSON ref = new UserJSON();
      ref.setId(that.getUser().getId());
      setUser(ref);
    }

    // The Calendar objects are shared with the source, not cloned. Changing them on either side
    // shows on both.
    setCreationTime(that.getCreationTime());
    setLastAccessTime(that.getLastAccessTime());
    setLastAccessAddress(that.getLastAccessAddress());
    setLastAccessUserAgent(that.getLastAccessUserAgent());
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  @Nullable
  public UserJSON getUser() {
    return user;
  }

  @Override
  @Nullable
  public Calendar getCreationTime() {
    return creationTime;
  }

  @Override
  @Nullable
  public Calendar getLastAccessTime() {
    return lastAccessTime;
  }

  @Override
  public String getLastAccessAddress() {
    return lastAccessAddress;
  }

  @Override
  public String getLastAccessUserAgent() {
    return lastAccessUserAgent;
  }

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setName(String name) {
    this.name = name;
  }

  @XmlTransient
  public void setPassword(String password) {
    this.password = password;
  }

  @XmlTransient
  public void setUser(@Nullable UserJSON user) {
    this.user = user;
  }

  @XmlTransient
  public void setCreationTime(@Nullable Calendar creationTime) {
    this.creationTime = creationTime;
  }

  @XmlTransient
  public void setLastAccessTime(@Nullable Calendar lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  @XmlTransient
  public void setLastAccessAddress(String lastAccessAddress) {
    this.lastAccessAddress = lastAccessAddress;
  }

  @XmlTransient
  public void setLastAccessUserAgent(String lastAccessUserAgent) {
    this.lastAccessUserAgent = lastAccessUserAgent;
  }

  @NotNull
  public static ApplicationPasswordJSON wrap(@NotNull ApplicationPassword that) {
    // Returns the argument itself when it is already an ApplicationPasswordJSON. Any other
    // implementation goes through the copy constructor, including its id-only user reference.
    if (that instanceof ApplicationPasswordJSON) {
      return (ApplicationPasswordJSON) that;
    }
    return new ApplicationPasswordJSON(that);
  }
}
