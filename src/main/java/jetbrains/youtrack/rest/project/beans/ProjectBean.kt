/*
 * Maps an XdProject to a project element made only of attributes. It exposes the short name as id
 * and gives the lead's login only when the lead is not to be anonymized.
 */
package jetbrains.youtrack.rest.project.beans

import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "project")
@XmlType(name = "ProjectBean")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectBean() {
  /**
   * These lateinit fields are set only by the XdProject constructor, so an instance from the
   * no-argument constructor has neither name nor id.
   */
  @XmlAttribute(name = "name")
  lateinit var name: String

  @XmlAttribute(name = "id")
  lateinit var id: String

  @XmlAttribute(name = "description")
  var description: String? = null

  @XmlAttribute(name = "archived")
  var archived: Boolean = false

  @XmlAttribute(name = "lead")
  var lead: String? = null

  @XmlAttribute(name = "startingNumber")
  var startingNumber: String? = null

  constructor(project: XdProject): this() {
    this.name = project.name
    this.id = project.shortName
    this.description = project.description
    this.archived = project.archived
    var leader: XdUser? = project.leader
    // When the anonymization service asks for it, the leader is dropped, so lead stays null
    // instead of showing the login.
    if (userAnonymizationService.shouldAnonymize(project.leader)) {
      leader = null
    }
    this.lead = leader?.login
  }
}
