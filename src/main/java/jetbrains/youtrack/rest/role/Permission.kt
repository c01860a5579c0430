/*
 * Carries one permission's enum name and its visible name, the latter in the description
 * attribute, for the role permission list. JAXB creates it with the no-arg constructor and fills
 * the fields directly.
 */
package jetbrains.youtrack.rest.role

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "permission")
@XmlType(name = "Permission")
@XmlAccessorType(value = XmlAccessType.FIELD)
class Permission() {

  constructor(name: String, description: String) : this() {
    this.name = name
    this.description = description
  }

  @XmlAttribute(name = "name")
  public lateinit var name: String

  @XmlAttribute(name = "description")
  public lateinit var description: String
}
