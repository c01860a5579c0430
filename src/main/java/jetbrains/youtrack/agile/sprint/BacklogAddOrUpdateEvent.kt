package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.liveupdate.EventType

/**
 * An issue added to or changed in a backlog, with the sprints of the board it is in.
 */
class BacklogAddOrUpdateEvent(val issue: Issue?, val sprints: List<Sprint>, eventType: EventType?, matchesSearch: Boolean) : IssueEvent(eventType, matchesSearch) {
    /**
     * Fails with a null issue.
     */
    override val id: String get() = issue!!.id
}
