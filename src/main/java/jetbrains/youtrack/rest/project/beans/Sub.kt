package jetbrains.youtrack.rest.project.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlType

/**
 * One named item of a project list (a subsystem, an assignee login or full name).
 */
@XmlType(name = "Sub")
@XmlAccessorType(XmlAccessType.FIELD)
class Sub() {
  @XmlAttribute(name = "value")
  var value: String? = null

  constructor(value: String) : this() {
    this.value = value
  }
}
