/*
 * Holds an issue field with a single text value, written as a "field" element with a "value"
 * child.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.rest.removeInvalidXmlChars
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "SingleField")
@XmlAccessorType(XmlAccessType.FIELD)
class SingleField : IssueField {

  constructor() : super()

  constructor(name: String, value: String) : super(name) {
    // The text goes through removeInvalidXmlChars before it is stored, and the raw string is not
    // kept.
    this.value = removeInvalidXmlChars(value)
  }

  @field:XmlElement(name = "value")
  lateinit var value: String
}
