/*
 * Holds a nullable name and value pair that JAXB binds by field to "name" and "value" elements
 * under a "nameValue" root. The setters are marked transient, so they stay out of the mapping.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "nameValue")
@XmlAccessorType(XmlAccessType.FIELD)
public class NameValueJSON {
  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "value")
  private String value;

  @Nullable
  public String getName() {
    return name;
  }

  @Nullable
  public String getValue() {
    return value;
  }

  @XmlTransient
  public void setName(@Nullable String name) {
    this.name = name;
  }

  @XmlTransient
  public void setValue(@Nullable String value) {
    this.value = value;
  }
}
