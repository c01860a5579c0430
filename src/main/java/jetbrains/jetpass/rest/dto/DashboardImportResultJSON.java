/*
 * Outcome of a dashboard import: a success flag, the events reported while importing, and the
 * entities that could not be found. The list fields are stored through JsonUtils.iterableToList
 * and returned as Iterables.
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

@XmlRootElement(name = "dashboardImportResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardImportResultJSON {
  /**
   * Stored as a Boolean, so an unset value is null and not false, and callers must handle that
   * case.
   */
  @XmlElement(name = "success") private Boolean success;
  @XmlElement(name = "events") private List<DashboardImportEventJSON> events;
  @XmlElement(name = "missing") private List<DashboardImportMissingEntityJSON> missing;

  @Nullable
  public Boolean isSuccess() {
    return success;
  }

  @Nullable
  public Iterable<DashboardImportEventJSON> getEvents() {
    return events;
  }

  @Nullable
  public Iterable<DashboardImportMissingEntityJSON> getMissing() {
    return missing;
  }

  @XmlTransient
  public void setSuccess(@Nullable Boolean success) {
    this.success = success;
  }

  /**
   * The events and missing-entity setters both store whatever JsonUtils.iterableToList returns for
   * their argument.
   */
  @XmlTransient
  public void setEvents(@Nullable final Iterable<DashboardImportEventJSON> events) {
    this.events = JsonUtils.iterableToList(events);
  }

  @XmlTransient
  public void setMissing(@Nullable final Iterable<DashboardImportMissingEntityJSON> missing) {
    this.missing = JsonUtils.iterableToList(missing);
  }
}
