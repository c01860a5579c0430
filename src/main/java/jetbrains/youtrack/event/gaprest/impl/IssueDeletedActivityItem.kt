/*
 * Describes the activity entry for a deleted issue: both target and container wrap the same
 * container entity as an Issue.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestInternal
class IssueDeletedActivityItem(_event: Event? = null) : CreatedDeletedContainerActivityItem <Issue>(_event) {
    /**
     * Target is nullable but reads the same entity as container, and each getter wraps it anew on
     * every read.
     */
    override val target: Issue? get() = XodusDatabase.wrap(Issue::class.java, containerEntity)

    override val container: Issue get() = XodusDatabase.wrap(Issue::class.java, containerEntity)
}
