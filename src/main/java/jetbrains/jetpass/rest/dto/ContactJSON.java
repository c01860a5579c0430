/*
 * A serializable contact that carries only its verified flag. It can be copied from any Contact
 * implementation, and JSON input picks its class from a "type" property, with ContactJSON as the
 * default.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.Contact;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "type" property chooses which subclass Jackson builds, and ContactJSON is used when the
 * property is absent.
 */
@XmlRootElement(name = "contact")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type",
              defaultImpl = ContactJSON.class)
public class ContactJSON implements Contact {
  @XmlElement(name = "verified") private Boolean verified;

  public ContactJSON() {
  }

  public ContactJSON(@NotNull final Contact that) {
    setVerified(that.isVerified());
  }

  @Override
  @Nullable
  public Boolean isVerified() {
    return verified;
  }

  @XmlTransient
  public void setVerified(@Nullable Boolean verified) {
    this.verified = verified;
  }

  /**
   * An existing ContactJSON is returned unchanged. Any other Contact is copied, which keeps only
   * its verified flag.
   */
  @NotNull
  public static ContactJSON wrap(@NotNull final Contact that) {
    if (that instanceof ContactJSON) {
      return (ContactJSON) that;
    }
    return new ContactJSON(that);
  }
}
