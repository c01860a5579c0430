/*
 * Holds a stored password as a hashed value plus salt on top of the inherited old value,
 * serialized as shapassword in XML and tagged by type in JSON. Its fields match the MD5 variant,
 * and the two are told apart only by class and tag. The copy constructor or wrap converts any
 * SHAPassword into this form without computing any hash.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.SHAPassword;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "shapassword")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ShapasswordJSON.class)
public class ShapasswordJSON extends PasswordJSON implements SHAPassword {

  @XmlElement(name = "hashedValue")
  private java.lang.String hashedValue;

  @XmlElement(name = "salt")
  private java.lang.String salt;


  public ShapasswordJSON() {
  }

  /**
   * Copies the hash and salt strings as given, so the source supplies already-hashed data.
   */
  public ShapasswordJSON(@NotNull final SHAPassword that) {
    setOldValue(that.getOldValue());
    setHashedValue(that.getHashedValue());
    setSalt(that.getSalt());
  }

  @Override
  @Nullable
  public java.lang.String getHashedValue() {
    return hashedValue;
  }

  @XmlTransient
  public void setHashedValue(@Nullable final java.lang.String hashedValue) {
    this.hashedValue = hashedValue;
  }

  @Override
  @Nullable
  public java.lang.String getSalt() {
    return salt;
  }

  @XmlTransient
  public void setSalt(@Nullable final java.lang.String salt) {
    this.salt = salt;
  }

  @NotNull
  public static ShapasswordJSON wrap(@NotNull final SHAPassword that) {
    // Returns the same object when it already has this type; otherwise a new copy.
    if (that instanceof ShapasswordJSON) {
      return (ShapasswordJSON) that;
    }
    return new ShapasswordJSON(that);
  }
}
