/*
 * Wraps issues for XML output as an issues root element whose children are issue elements,
 * converting each XdIssue to an IssueOld in iteration order.
 */
package jetbrains.youtrack.rest.project.beans

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.rest.issue.beans.IssueOld
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "issues")
@XmlType(name = "IssueOldList")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueOldList() {
  @XmlElement(name = "issue")
  var issue: List<IssueOld> = listOf()

  /**
   * Conversion happens right away for every issue; an empty iterable leaves issue as an empty
   * list.
   */
  constructor(issues: Iterable<XdIssue>): this() {
    this.issue = issues.map { issue -> IssueOld(issue) }
  }
}
