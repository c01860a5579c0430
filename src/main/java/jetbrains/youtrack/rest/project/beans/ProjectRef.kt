/*
 * Refers to a project by its short name, holding that name as id and the getProjectUrl result for
 * it as a string url.
 */
package jetbrains.youtrack.rest.project.beans

import jetbrains.youtrack.rest.project.getProjectUrl
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "project")
@XmlType(name = "ProjectRef")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectRef() {
  @XmlAttribute(name = "id")
  lateinit var id: String

  @XmlAttribute(name = "url")
  lateinit var url: String

  /**
   * Both lateinit fields are set only here, so beans made with the no-argument constructor have
   * neither.
   */
  constructor(shortName: String) : this() {
    this.id = shortName
    this.url = getProjectUrl(shortName).toString()
  }
}
