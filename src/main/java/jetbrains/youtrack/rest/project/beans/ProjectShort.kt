/*
 * Reduces an XdProject to a project element that carries only its name and short name as
 * attributes.
 */
package jetbrains.youtrack.rest.project.beans

import jetbrains.youtrack.core.persistent.issue.XdProject
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "project")
@XmlType(name = "ProjectShort")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectShort() {
  @XmlAttribute(name = "name")
  var name: String? = null

  @XmlAttribute(name = "shortName")
  var shortName: String? = null

  /**
   * Both values are copied unchanged; with the no-argument constructor they stay null.
   */
  constructor(project: XdProject): this() {
    this.name = project.name
    this.shortName = project.shortName
  }
}
