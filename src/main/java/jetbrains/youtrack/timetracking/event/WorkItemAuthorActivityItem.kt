/*
 * Shows a change of a work item's author as a single-value activity, with the old and new user
 * wrapped as User.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
open class WorkItemAuthorActivityItem(_event: Event? = null) : SingleValueActivityItem<User?>(_event) {
    /**
     * Only the first removed link is used, and the result is null when no link was removed.
     */
    override val removed get() = event.removedLinks.firstOrNull()?.let {
        XodusDatabase.wrap(User::class.java, it)
    }

    override val added get() = event.addedLinks.firstOrNull()?.let {
        XodusDatabase.wrap(User::class.java, it)
    }
}
