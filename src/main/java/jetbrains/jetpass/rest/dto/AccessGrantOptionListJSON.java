/*
 * Serializable list of access-grant options plus a hasAlready flag. The class uses JAXB field
 * access, so the annotated fields define the wire form under the accessGrantOptionList root. The
 * setters are marked @XmlTransient so they are not bound a second time.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "accessGrantOptionList")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessGrantOptionListJSON {
  @XmlElement(name = "hasAlready")
  private Boolean hasAlready;

  @XmlElement(name = "options")
  private List<AccessGrantOptionJSON> options;

  /**
   * Boxed result, so null means the flag was never set, not false.
   */
  @Nullable
  public Boolean isHasAlready() {
    return hasAlready;
  }


  @Nullable
  public Iterable<AccessGrantOptionJSON> getOptions() {
    return options;
  }

  @XmlTransient
  public void setHasAlready(@Nullable Boolean hasAlready) {
    this.hasAlready = hasAlready;
  }

  @XmlTransient
  public void setOptions(@Nullable Iterable<AccessGrantOptionJSON> options) {
    // The setter accepts any Iterable, but the serialized field is a List, so the value is
    // converted through JsonUtils.iterableToList before storing.
    this.options = JsonUtils.iterableToList(options);
  }
}
