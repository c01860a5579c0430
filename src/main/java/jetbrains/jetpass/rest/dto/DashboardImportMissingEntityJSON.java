/*
 * Names an entity that a dashboard import referred to but could not find, as a pair of type and id
 * strings.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboardImportMissingEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardImportMissingEntityJSON {
  /**
   * The type and id are both free strings, so any meaning they have comes from the code that fills
   * them in.
   */
  @XmlElement(name = "entityType") private String entityType;
  @XmlElement(name = "entityId") private String entityId;

  @Nullable
  public String getEntityType() {
    return entityType;
  }

  @Nullable
  public String getEntityId() {
    return entityId;
  }

  @XmlTransient
  public void setEntityType(@Nullable String entityType) {
    this.entityType = entityType;
  }

  @XmlTransient
  public void setEntityId(@Nullable String entityId) {
    this.entityId = entityId;
  }
}
