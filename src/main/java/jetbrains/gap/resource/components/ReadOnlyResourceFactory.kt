package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity
import kotlin.reflect.KProperty1

/**
 * Makes the sub-resource that serves a read-only property of an entity; null when there is none.
 */
interface ReadOnlyResourceFactory<Type : Entity, in Target> {
    fun getSubResourceForEntity(parent: Type, property: KProperty1<Type, Target>, filter: ((parent: Type, entity: Any?) -> Boolean)?): Any?
}
