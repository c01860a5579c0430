/*
 * Request body holding the numeric code sent to confirm two-factor authentication.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "confirm2FA")
@XmlAccessorType(XmlAccessType.FIELD)
public class Confirm2FAJSON {
  /**
   * Stored as an Integer, so an absent code stays null instead of 0, and any leading zeros in the
   * entered code do not survive.
   */
  @XmlElement(name = "code") private Integer code;

  public Integer getCode() {
    return code;
  }

  @XmlTransient
  public void setCode(final Integer code) {
    this.code = code;
  }
}
