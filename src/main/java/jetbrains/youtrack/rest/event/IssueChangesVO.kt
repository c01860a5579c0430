/*
 * Builds the XML changes document for one issue: the issue itself plus one change entry per merged
 * group of events, except the first group. Only groups with at least one visible event are
 * considered. Each kept group carries its visible marshalled field changes and the comments
 * targeted by its visible comment events, and groups where both lists come out empty are dropped.
 * The constructor argument defaults to null, but both properties dereference it with `!!`, so a
 * null issue fails.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.comment.commentsCategory
import jetbrains.youtrack.event.merge.getDirectEventMerges
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.rest.issue.beans.Issue
import kotlinx.dnq.toXd

@XmlRootElement(name = "changes")
@XmlType(name = "IssueChanges")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueChangesVO(xdIssue: XdIssue? = null) {
        @XmlElement(name = "issue")
        val issue: Issue = Issue(xdIssue!!, false, false) { true }

        @XmlElement(name = "change")
        val change: List<MergeChangesVO> = xdIssue!!.getDirectEventMerges()
                        .drop(1) // skip the first merge
                        .filter { it.cumulativeProxyEvents.any { curPriorityEvent -> curPriorityEvent.isVisible } }
                        .asIterable().mapNotNull {
                            // marshallCompat may return null, and invisible events are dropped
                            // even when they marshal.
                            val fields = it.cumulativeProxyEvents.mapNotNull { eventMarshaller.marshallCompat(it)?.takeIf { _ -> it.isVisible } }
                            val category = commentsCategory
                            // A comment event's target is read as the comment itself.
                            val comments = it.cumulativeProxyEvents
                                    .filter { it.category == category && it.isVisible }
                                    .map { it.target.toXd<XdIssueComment>() }
                            // For example, a group holding only a visible comment event still
                            // yields an entry, because its comments list is non-empty.
                            if (comments.isEmpty() && fields.isEmpty()) null else MergeChangesVO(it, comments, fields)
                        }
}
