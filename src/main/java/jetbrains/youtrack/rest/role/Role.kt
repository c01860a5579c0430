/*
 * Describes one role by name and optional description, plus the URL of its permission list. The
 * secondary constructor builds that URL as the REST path admin/role/<name>/permission.
 */
package jetbrains.youtrack.rest.role

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import webr.framework.url.UrlUtil

@XmlRootElement(name = "role")
@XmlType(name = "Role")
@XmlAccessorType(value = XmlAccessType.FIELD)
class Role() {
  constructor(name: String, description: String?) : this() {
    this.name = name
    this.description = description
    this.permissionsUrl = UrlUtil.getRestPathUri("admin", "role").addPathElements(name, "permission").toString()
  }

  @XmlAttribute(name = "name")
  public lateinit var name: String

  /**
   * Nullable, unlike the other attributes, because the constructor accepts a null description.
   */
  @XmlAttribute(name = "description")
  public var description: String? = null

  @XmlAttribute(name = "permissionsUrl")
  public lateinit var permissionsUrl: String
}
