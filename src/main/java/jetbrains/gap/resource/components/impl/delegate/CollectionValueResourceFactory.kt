/*
 * Deprecated factory that turns a collection-valued property of a parent entity into a read-only
 * sub-resource over the elements of that collection.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory

import kotlin.reflect.KProperty1

@Deprecated("Collection is not required", ReplaceWith("IterableValueResourceFactory"))
public class CollectionValueResourceFactory<Type : Entity, Target : Entity>: ReadOnlyResourceFactory<Type, Collection<Target>> {
    /**
     * Returns a new CollectionValueWithSubResources on each call; the property itself is read
     * later, when that resource lists its elements, not here.
     */
    override fun getSubResourceForEntity(parent: Type, property: KProperty1<Type, Collection<Target>>, filter: ((parent: Type, entity: Any?) -> Boolean)?): Any {
        return CollectionValueWithSubResources<Type, Target>(parent, property)
    }
}
