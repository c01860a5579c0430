/*
 * Base for activity entries whose old and new values are lists. Subclasses supply both lists and
 * turn raw linked entities into typed resources through wrapLink.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
abstract class MultiValueActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : ActivityItemImpl(_event) {
    abstract override val removed: List<T>
    abstract override val added: List<T>
    abstract fun wrapLink(linkedEntity: Entity): T
}
