/*
 * Serves a read-only iterable property of an entity as an IterableValueWithSubResources, which is
 * built from the parent, the property and the optional filter.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import kotlin.reflect.KProperty1

class IterableValueResourceFactory<Type : Entity, Target : Entity> : ReadOnlyResourceFactory<Type, Iterable<Target>> {
    override fun getSubResourceForEntity(parent: Type, property: KProperty1<Type, Iterable<Target>>, filter: ((parent: Type, entity: Any?) -> Boolean)?): Any {
        // Always returns a resource, although the interface allows null.
        return IterableValueWithSubResources(parent, property, filter)
    }
}
