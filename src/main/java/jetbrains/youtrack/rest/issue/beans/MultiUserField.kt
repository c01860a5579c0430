/*
 * Holds a named, user-valued issue field, marshalled as a "field" element with one "value" child
 * per user, each built by UserFieldValue.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.user.XdUser
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "MultiUserField")
@XmlAccessorType(XmlAccessType.FIELD)
class MultiUserField : IssueField {
  constructor() : super()

  /**
   * The name goes to IssueField. The users iterable is read once by map, in iteration order, and
   * the list it builds is what gets stored.
   */
  constructor(name: String, users: Iterable<XdUser>) : super(name) {
    value = users.map { UserFieldValue(it) }
  }

  @field:XmlElement(name = "value")
  lateinit var value: List<UserFieldValue>
}
