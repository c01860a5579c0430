/*
 * One sprint entry, with the sprint id as an attribute and the sprint name as the element text.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

@XmlRootElement(name = "value")
@XmlType(name = "SprintFieldValue")
@XmlAccessorType(XmlAccessType.FIELD)
class SprintFieldValue() {
  constructor(id: String, name: String) : this() {
    this.id = id
    this.value = name
  }

  @field:XmlAttribute(name = "id")
  lateinit var id: String

  @field:XmlValue
  lateinit var value: String
}
