/*
 * One message from a dashboard import, with the path it refers to and a severity level, all stored
 * as strings that are free text to this class.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboardImportEvent")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardImportEventJSON {
  @XmlElement(name = "message") private String message;
  @XmlElement(name = "path") private String path;
  /**
   * The severity is a plain string, so this class does not check it against any fixed set of
   * levels.
   */
  @XmlElement(name = "severity") private String severity;

  @Nullable
  public String getMessage() {
    return message;
  }

  @Nullable
  public String getPath() {
    return path;
  }

  @Nullable
  public String getSeverity() {
    return severity;
  }

  @XmlTransient
  public void setMessage(@Nullable String message) {
    this.message = message;
  }

  @XmlTransient
  public void setPath(@Nullable String path) {
    this.path = path;
  }

  @XmlTransient
  public void setSeverity(@Nullable String severity) {
    this.severity = severity;
  }
}
