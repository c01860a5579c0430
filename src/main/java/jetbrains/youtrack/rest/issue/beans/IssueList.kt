/*
 * Serializes issues as an issueCompacts element with one issue child for each XdIssue, in input
 * order.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.issue.XdIssue

@XmlRootElement(name = "issueCompacts")
@XmlType(name = "IssueList")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueList() {

    constructor(issues: Iterable<XdIssue>, wikifyDescription: Boolean, shouldIncludeField: (String) -> Boolean) : this() {
        // Every Issue receives the same wikifyDescription flag and field filter, and false as its
        // third argument.
        issue = issues.map { Issue(it, wikifyDescription, false, shouldIncludeField) }
    }

    @XmlElement(name = "issue")
    lateinit var issue: List<Issue>
}
