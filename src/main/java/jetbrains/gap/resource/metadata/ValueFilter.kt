package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity

/**
 * Tells whether the value of a property of entity may be read by the current caller.
 */
interface EntityValueFilter<in R : Entity> {
    fun readAccessible(entity: R, value: Any?): Boolean
}

/**
 * The filter of any entity's property, as the serializer sees it.
 */
typealias ValueFilter = EntityValueFilter<Entity>
