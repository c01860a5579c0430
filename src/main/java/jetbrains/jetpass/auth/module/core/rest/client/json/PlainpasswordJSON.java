/*
 * Holds a password as an unhashed value next to the inherited old value, serialized as
 * plainpassword in XML and tagged by type in JSON. The copy constructor or wrap converts any
 * PlainPassword into this form, copying both strings exactly as given.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.PlainPassword;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "plainpassword")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = PlainpasswordJSON.class)
public class PlainpasswordJSON extends PasswordJSON implements PlainPassword {

  @XmlElement(name = "value")
  private java.lang.String value;


  public PlainpasswordJSON() {
  }

  /**
   * Copies both the old value and the new value; either may be null.
   */
  public PlainpasswordJSON(@NotNull final PlainPassword that) {
    setOldValue(that.getOldValue());
    setValue(that.getValue());
  }

  @Override
  @Nullable
  public java.lang.String getValue() {
    return value;
  }

  @XmlTransient
  public void setValue(@Nullable final java.lang.String value) {
    this.value = value;
  }

  @NotNull
  public static PlainpasswordJSON wrap(@NotNull final PlainPassword that) {
    // Already this type: the same instance is returned, so edits made through it reach the
    // caller's object.
    if (that instanceof PlainpasswordJSON) {
      return (PlainpasswordJSON) that;
    }
    return new PlainpasswordJSON(that);
  }
}
