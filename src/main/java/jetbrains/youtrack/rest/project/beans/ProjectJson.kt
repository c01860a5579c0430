/*
 * Carries the same project data as Project, taken from the same helpers, but names each list item
 * after its list: subsystem, login and fullName. It also adds an isImporting attribute. The
 * XdProject constructor fills every field except isImporting, which keeps its false default unless
 * something sets it later.
 */
package jetbrains.youtrack.rest.project.beans

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.rest.project.getAssigneeFullNames
import jetbrains.youtrack.rest.project.getAssigneeLogins
import jetbrains.youtrack.rest.project.getSubsystems
import jetbrains.youtrack.rest.project.getVersions
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "project")
@XmlType(name = "ProjectJson")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectJson() {
  @XmlAttribute(name = "versions")
  var versions: String? = null

  @XmlAttribute(name = "name")
  var name: String? = null

  @XmlAttribute(name = "shortName")
  var shortName: String? = null

  @XmlAttribute(name = "description")
  var description: String? = null

  @XmlAttribute(name = "isImporting")
  var isImporting: Boolean = false

  @XmlElementWrapper(name = "subsystems")
  @XmlElement(name = "subsystem")
  var subsystem: List<Sub>? = null

  /**
   * Elements named login and fullName still hold Sub values, the same type the subsystems list
   * uses.
   */
  @XmlElementWrapper(name = "assigneesLogin")
  @XmlElement(name = "login")
  var login: List<Sub>? = null

  @XmlElementWrapper(name = "assigneesFullName")
  @XmlElement(name = "fullName")
  var fullName: List<Sub>? = null

  /**
   * The assignments are independent of one another, so their order has no effect on the result.
   */
  constructor(project: XdProject): this() {
    this.versions = project.getVersions()
    this.name = project.name
    this.shortName = project.shortName
    this.description = project.description
    this.subsystem = project.getSubsystems()
    this.login = project.getAssigneeLogins()
    this.fullName = project.getAssigneeFullNames()
  }
}
