package jetbrains.charisma.persistent.globalSettings

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.ReadOnlyEntity

/**
 * A read-only list of entities held in memory rather than in the store.
 */
abstract class InMemorySequenceResource : SequenceGetter<Entity> {
    override fun getElementResource(element: Entity): Any = ReadOnlyEntity(element)
}
