/*
 * Holds a stored password as a hashed value plus salt on top of the inherited old value,
 * serialized as md5password in XML and tagged by type in JSON. The copy constructor or wrap turns
 * any MD5Password into this form. No hashing happens here; the values are carried exactly as they
 * are set.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.MD5Password;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "md5password")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Md5passwordJSON.class)
public class Md5passwordJSON extends PasswordJSON implements MD5Password {

  @XmlElement(name = "hashedValue")
  private java.lang.String hashedValue;

  @XmlElement(name = "salt")
  private java.lang.String salt;


  public Md5passwordJSON() {
  }

  /**
   * Copies the hash and salt strings unchanged, so the source must already hold the hashed form.
   */
  public Md5passwordJSON(@NotNull final MD5Password that) {
    setOldValue(that.getOldValue());
    setHashedValue(that.getHashedValue());
    setSalt(that.getSalt());
  }

  @Override
  @Nullable
  public java.lang.String getHashedValue() {
    return hashedValue;
  }

  @Override
  @Nullable
  public java.lang.String getSalt() {
    return salt;
  }

  @XmlTransient
  public void setHashedValue(@Nullable final java.lang.String hashedValue) {
    this.hashedValue = hashedValue;
  }

  @XmlTransient
  public void setSalt(@Nullable final java.lang.String salt) {
    this.salt = salt;
  }

  @NotNull
  public static Md5passwordJSON wrap(@NotNull final MD5Password that) {
    // Returns the same object when it already has this type; otherwise a field-by-field copy.
    if (that instanceof Md5passwordJSON) {
      return (Md5passwordJSON) that;
    }
    return new Md5passwordJSON(that);
  }
}
