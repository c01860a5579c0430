/*
 * Base for activities about a container entity taken from the event target. Subclasses supply the
 * container, and by default the added and removed lists are empty.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.RestInternal

@RestPublic
public abstract class CreatedDeletedContainerActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : CreatedDeletedActivityItem<T>(_event) {

    @RestInternal
    abstract val container: T

    /**
     * Read lazily and kept after the first read, so later accesses return the same target.
     */
    protected val containerEntity by lazy { event.target }

    override val added: List<T>
        get() = emptyList()

    override val removed: List<T>
        get() = emptyList()
}
