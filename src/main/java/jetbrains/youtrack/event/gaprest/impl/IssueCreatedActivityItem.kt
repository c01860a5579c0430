/*
 * Presents an issue's creation as an activity item; target and container both wrap containerEntity
 * as the issue.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The creation of an issue.
 */
@RestPublic
class IssueCreatedActivityItem(_event: Event? = null) : CreatedDeletedContainerActivityItem<Issue>(_event) {
    override val target: Issue? get() = XodusDatabase.wrap(Issue::class.java, containerEntity)

    /**
     * Same value as target: a created issue is its own event container.
     */
    override val container: Issue get() = XodusDatabase.wrap(Issue::class.java, containerEntity)
}
