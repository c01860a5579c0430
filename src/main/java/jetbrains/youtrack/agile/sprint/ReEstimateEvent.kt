/*
 * Issue event for a re-estimation that carries untyped old and new values; matchesSearch defaults
 * to true.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.liveupdate.EventType

open class ReEstimateEvent(open val reestimatedIssue: Issue? = null,
                           open val old: Any? = null,
                           open val new: Any? = null,
                           eventType: EventType? = null,
                           matchesSearch: Boolean = true
) : IssueEvent(eventType, matchesSearch) {

    /**
     * The id is the re-estimated issue's id, so that issue must be set before id is read, or this
     * throws.
     */
    override val id get() = reestimatedIssue!!.id
}
