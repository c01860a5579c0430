/*
 * Exposes the users added to or removed from a permitted-user list as typed User lists, rebuilt
 * from the event's link changes on every read.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistence.user.User
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
class VisibilityUserActivityItem(_event: Event? = null) : VisibilityActivityItem<User>(_event) {
    /**
     * A constant, so every item of this class reports its change against the permittedUsers
     * sub-member.
     */
    override val targetSubMember: String? get() = "permittedUsers"
    override val removed: List<User>
        get() = event.removedLinks.map { wrapLink(it) }
    override val added: List<User>
        get() = event.addedLinks.map { wrapLink(it) }

    override fun wrapLink(linkedEntity: Entity): User {
        return XodusDatabase.wrap(User::class.java, linkedEntity)
    }
}
