package jetbrains.gap.resource.components.impl.link

import jetbrains.gap.resource.Entity

/**
 * Resolves an entity reference sent by a client to the existing entity, or null.
 */
interface FindComponent<Type : Entity> {
    fun find(value: Type): Type? = doFind(value)

    fun doFind(value: Type): Type?
}
