/*
 * Turns a voters change into User lists by passing each added or removed link entity of the event
 * through wrapLink; the lists are rebuilt on every read.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistence.user.User
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
class VotersActivityItem(_event: Event? = null) : MultiValueActivityItem<User>(_event) {
    override val removed: List<User>
        get() = event.removedLinks.map { wrapLink(it) }

    override val added: List<User>
        get() = event.addedLinks.map { wrapLink(it) }

    override fun wrapLink(linkedEntity: Entity): User {
        return XodusDatabase.wrap(User::class.java, linkedEntity)
    }
}
