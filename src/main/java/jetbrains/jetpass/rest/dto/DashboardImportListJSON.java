/*
 * Wrapper for a list of dashboard imports under one "items" element, so a batch can be sent as a
 * single document.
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

@XmlRootElement(name = "dashboardImportList")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardImportListJSON {
  @XmlElement(name = "items") private List<DashboardImportJSON> items;

  @Nullable
  public Iterable<DashboardImportJSON> getItems() {
    return items;
  }

  /**
   * The items are stored through JsonUtils.iterableToList, and the getter returns that stored
   * list.
   */
  @XmlTransient
  public void setItems(@Nullable final Iterable<DashboardImportJSON> items) {
    this.items = JsonUtils.iterableToList(items);
  }
}
