package jetbrains.youtrack.event.gaprest.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
abstract class MultiValueActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : ActivityItemImpl(_event) {
    abstract override fun getRemoved(): List<T>

    abstract override fun getAdded(): List<T>

    abstract fun wrapLink(linkedEntity: Entity): T
}
