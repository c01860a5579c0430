/*
 * Issue event that carries a list of message strings about one issue, takes its id from that issue
 * and lets every caller access it.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.liveupdate.EventType

open class MessageEvent public constructor(
    open val relatedIssue: Issue? = null,
    open val messages: List<String> = ArrayList<String>(),
    event: EventType = IssueEventType.ISSUE_MESSAGE,
    matchesSearch: Boolean = true
) : IssueEvent(event, matchesSearch) {
    
    override val id: String get() {
        // Needs relatedIssue to be set before id is read, because with the null default the !!
        // throws.
        return relatedIssue!!.id
    }
    
    override fun canAccess(): Boolean = true
}
