/*
 * Presents an existing VCS change as an "added" event on its issue. The base event is built on the
 * issue entity, and each property reads from the wrapped change on every access.
 */
package jetbrains.youtrack.integration.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.persistent.XdUndefinedUser

class VcsChangeAddEvent(vcsChange: XdVcsChange, issue: XdIssue) : AbstractDummyEvent(issue.entity) {
    private val vcsChange = vcsChange

    override val id: Long
        get() = vcsChange.entityId.localId

    /**
     * For example, an xdId of "12-34" gives the activity id "12-34.0-0".
     */
    override val activityId: String
        get() = vcsChange.xdId + ".0-0"

    override val target: Entity
        get() = vcsChange.entity

    /**
     * Prefers the fetch time, falls back to the change date in milliseconds, and throws if both
     * are null. The error message names the event id and the issue's readable id.
     */
    override val timestamp: Long
        get() = vcsChange.fetched ?: vcsChange.date?.millis ?: throw RuntimeException("Vcs change: [${this.id}:${vcsChange.issue.idReadable}] has neither fetch time nor creation date")

    /**
     * A change with no matched user is attributed to the undefined-user placeholder, so author is
     * never null.
     */
    override val author: XdUser
        get() = vcsChange.user ?: XdUndefinedUser.get()

    override val category: EventCategory
        get() = ServiceLocator.getBean("vcsChangeCategory") as EventCategory

    /**
     * The change entity is the only added link.
     */
    override val addedLinks: Iterable<Entity>
        get() = listOf(vcsChange.entity)

}
