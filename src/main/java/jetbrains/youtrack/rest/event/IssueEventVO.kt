/*
 * Extends the detailed event view with two attributes of the issue that contains the event: its
 * readable id and its project's short name.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.toXd

@XmlRootElement(name = "issueEvent")
@XmlType(name = "IssueEvent")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueEventVO(e: Event? = null) : DetailedEventVO(e) {
  @XmlAttribute(name = "issueId")
  val issueId: String
  @XmlAttribute(name = "projectKey")
  val projectKey: String?

  init {
    // The event must be present and its container must be an issue; a null event throws.
    val issue = e!!.container.toXd<XdIssue>()
    issueId = issue.idReadable
    projectKey = issue.project.shortName
  }
}
