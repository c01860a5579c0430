/*
 * Answer to whether a hub may be created: a nullable allowed flag plus an error id string for the
 * result.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "createHubDetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateHubDetailsJSON {
  @XmlElement(name = "isAllowed") private Boolean isAllowed;
  @XmlElement(name = "errorId") private String errorId;

  /**
   * The getter name adds "is" to a field that already starts with "is". Binding is done through
   * the field, so the element name stays "isAllowed".
   */
  @Nullable
  public Boolean isIsAllowed() {
    return isAllowed;
  }

  @Nullable
  public String getErrorId() {
    return errorId;
  }

  @XmlTransient
  public void setIsAllowed(@Nullable Boolean isAllowed) {
    this.isAllowed = isAllowed;
  }

  @XmlTransient
  public void setErrorId(@Nullable String errorId) {
    this.errorId = errorId;
  }
}
