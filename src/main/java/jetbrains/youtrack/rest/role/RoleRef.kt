/*
 * Lists a role by name and the URL of its own resource, as built by getRoleUrl. It shares the root
 * element name role with Role but uses its own XML type, and AdminRoleResource.get builds one per
 * role.
 */
package jetbrains.youtrack.rest.role

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "role")
@XmlType(name = "RoleRef")
@XmlAccessorType(value = XmlAccessType.FIELD)
class RoleRef() {
  constructor(roleName: String) : this() {
    name = roleName
    url = getRoleUrl(roleName).toString()
  }

  @XmlAttribute(name = "name")
  public lateinit var name: String

  @XmlAttribute(name = "url")
  public lateinit var url: String
}
