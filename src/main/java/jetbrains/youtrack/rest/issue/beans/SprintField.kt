/*
 * Holds the "sprint" issue field as a list of SprintFieldValue entries, each written as a "value"
 * element.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "SprintField")
@XmlAccessorType(XmlAccessType.FIELD)
class SprintField : IssueField {
  /**
   * Both constructors pass through here, so the field name is always "sprint", even when JAXB
   * unmarshals.
   */
  constructor() : super("sprint")

  /**
   * Stores the given list itself and does not copy it.
   */
  constructor(values: List<SprintFieldValue>) : this() {
    value = values
  }

  @field:XmlElement(name = "value")
  lateinit var value: List<SprintFieldValue>
}
