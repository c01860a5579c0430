package jetbrains.youtrack.agile.sprint

import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.liveupdate.EventType

/**
 * Represents some event happened within specified [swimlane].
 *
 * [eventType] stands for a type of event has happened, and corresponds to one of the values in [EventType].
 * [leadingIds] is a list of ids of the swimlanes that leads specified swimlane.
 *
 * The swimlane is mandatory for [id]!
 */
open class SwimlaneEvent(
    val swimlane: BoardRow? = null,
    val leadingIds: List<Long> = ArrayList(),
    eventType: EventType? = null,
    matchesSearch: Boolean = true
) : IssueEvent(eventType, matchesSearch) {

    /**
     * Throws NullPointerException when the event was built without a swimlane, since the default
     * is null.
     */
    override val id: String
        get() = swimlane!!.id
}
