/*
 * Presents an event's target as a REST activity item that reports one created VCS change and
 * nothing removed. The author is the change's linked user, or else is built from the name recorded
 * on the change.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.wrapAsVcsUnresolvedUser
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import kotlinx.dnq.toXd

@RestPublic
open class VcsChangeActivityItem(_event: Event? = null) : CreatedDeletedActivityItem<VcsChange>(_event) {

    /**
     * Resolved once per item, so every getter below reads the same event target.
     */
    private val targetVcsChange by lazy { event.target }

    /**
     * The id is the target's id string with the fixed suffix ".0-0" appended.
     */
    override val id: String get() = targetVcsChange.toIdString() + ".0-0"

    override val added: List<VcsChange>
        get() = listOf(XodusDatabase.wrap(VcsChange::class.java, targetVcsChange))

    override val removed: List<VcsChange>
        get() = emptyList()

    override val author: User
        get() {
            val xdVcsChange = targetVcsChange.toXd<XdVcsChange>()
            // Falls back to an unresolved-user wrapper built from the recorded name when the
            // change has no linked user or that user has no entity.
            return xdVcsChange.user?.entity?.let { XodusDatabase.wrap(User::class.java, it) }
                ?: wrapAsVcsUnresolvedUser(xdVcsChange.userName)
        }
}
