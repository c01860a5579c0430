/*
 * Base password data object holding only an old value, serialized as a password element in XML and
 * tagged by a type property in JSON, defaulting to this class. The subclasses in this package
 * extend it with their own value fields, and wrap converts any Password into this form by copying.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.Password;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "password")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = PasswordJSON.class)
public class PasswordJSON implements Password {

  @XmlElement(name = "oldValue")
  private java.lang.String oldValue;


  public PasswordJSON() {
  }

  public PasswordJSON(@NotNull final Password that) {
    setOldValue(that.getOldValue());
  }

  @Override
  @Nullable
  public java.lang.String getOldValue() {
    return oldValue;
  }

  /**
   * Marked transient so JAXB maps the field, not this setter.
   */
  @XmlTransient
  public void setOldValue(@Nullable final java.lang.String oldValue) {
    this.oldValue = oldValue;
  }

  @NotNull
  public static PasswordJSON wrap(@NotNull final Password that) {
    // Returns the argument unchanged when it already has this type, including subclass instances.
    if (that instanceof PasswordJSON) {
      return (PasswordJSON) that;
    }
    return new PasswordJSON(that);
  }
}
