/*
 * Ties a user to an issue as a "watcher" element with nested "user" and "issue" references built
 * by UserRef and IssueRef.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.rest.user.beans.UserRef
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "watcher")
@XmlType(name = "Watcher")
@XmlAccessorType(XmlAccessType.FIELD)
class Watcher() {
  @field:XmlElement(name = "user")
  lateinit var user: UserRef

  @field:XmlElement(name = "issue")
  lateinit var issue: IssueRef

  /**
   * Sets both lateinit fields. The no-arg constructor leaves them for JAXB to fill when
   * unmarshalling.
   */
  constructor(user: XdUser, issue: XdIssue) : this() {
    this.user = UserRef(user)
    this.issue = IssueRef(issue)
  }
}
