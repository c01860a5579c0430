/*
 * Lists the users added to and removed from a multi-user value by wrapping each linked entity from
 * the event as a User.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistence.user.User
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class MultiUserActivityItem(_event: Event? = null) : MultiValueActivityItem<User>(_event) {

    override fun wrapLink(linkedEntity: Entity): User = XodusDatabase.wrap(User::class.java, linkedEntity)

    /**
     * Reads event.removedLinks directly rather than the security-cache overload LinksActivityItem
     * uses, and rebuilds the list on every read.
     */
    override val removed: List<User> get() = event.removedLinks.map { wrapLink(it) }

    override val added: List<User> get() = event.addedLinks.map { wrapLink(it) }
}
