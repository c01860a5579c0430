/*
 * Builds an XML project element from an XdProject. Versions, name, short name and description
 * become attributes, while subsystems, assignee logins and assignee full names become three
 * wrapped lists. The secondary constructor copies all of them at once, and the no-argument
 * constructor lets JAXB create an empty instance whose fields stay null.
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
@XmlType(name = "Project")
@XmlAccessorType(XmlAccessType.FIELD)
class Project() {
  @XmlAttribute(name = "versions")
  var versions: String? = null

  @XmlAttribute(name = "name")
  var name: String? = null

  @XmlAttribute(name = "shortName")
  var shortName: String? = null

  @XmlAttribute(name = "description")
  var description: String? = null

  @XmlElementWrapper(name = "subsystems")
  @XmlElement(name = "sub")
  var sub: List<Sub>? = null

  /**
   * All three lists use sub as the item name, so only the wrapper element tells logins from full
   * names.
   */
  @XmlElementWrapper(name = "assigneesLogin")
  @XmlElement(name = "sub")
  var sub1: List<Sub>? = null

  @XmlElementWrapper(name = "assigneesFullName")
  @XmlElement(name = "sub")
  var sub2: List<Sub>? = null

  /**
   * Each list is taken as returned by its helper, so item order in the output follows whatever
   * order those helpers produce.
   */
  constructor(project: XdProject): this() {
    this.versions = project.getVersions()
    this.name = project.name
    this.shortName = project.shortName
    this.description = project.description
    this.sub = project.getSubsystems()
    this.sub1 = project.getAssigneeLogins()
    this.sub2 = project.getAssigneeFullNames()
  }
}
