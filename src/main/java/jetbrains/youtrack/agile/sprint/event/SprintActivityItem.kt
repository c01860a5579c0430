/*
 * Presents an issue's change of sprint links as an activity item. The event's added and removed
 * link entities become Sprint objects through wrapLink.
 */
package jetbrains.youtrack.agile.sprint.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
open class SprintActivityItem(event: Event? = null) : MultiValueActivityItem<Sprint>(event) {
    /**
     * Both lists are rebuilt on each read, and each raw entity is wrapped by the database as a
     * Sprint.
     */
    override val removed: List<Sprint> get() = event.removedLinks.map { wrapLink(it) }

    override val added: List<Sprint> get() = event.addedLinks.map { wrapLink(it) }

    override fun wrapLink(linkedEntity: Entity): Sprint = XodusDatabase.wrap(Sprint::class.java, linkedEntity)
}
