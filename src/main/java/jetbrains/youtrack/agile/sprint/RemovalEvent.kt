/*
 * Issue event for an issue's removal, with a backlog-match flag that defaults to false.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.liveupdate.EventType

open class RemovalEvent(open val removedIssue: Issue? = null,
                        open val matchesBacklog: Boolean = false,
                   eventType: EventType? = null,
                   matchesSearch: Boolean = true
) : IssueEvent(eventType, matchesSearch) {
    /**
     * The id is the removed issue's id, so reading it needs removedIssue set, or this throws.
     */
    override val id get() = removedIssue!!.id
}
