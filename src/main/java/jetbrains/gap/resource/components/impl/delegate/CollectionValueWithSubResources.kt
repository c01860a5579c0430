/*
 * Deprecated sequence resource over a collection property whose element resources can resolve
 * their own sub-resources by delegation.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter

import kotlin.reflect.KProperty1

/**
 * A Collection property is accepted where the base class expects Iterable because KProperty1 is
 * covariant in its value type.
 */
@Deprecated("Collection is not required", ReplaceWith("IterableValueWithSubResources"))
public open class CollectionValueWithSubResources<Type : Entity, Target : Entity>(entity: Type, property: KProperty1<Type, Collection<Target>>): ReadOnlySequenceWithSubResources<Type, Target>(entity, property) {
    /**
     * Each element is wrapped in a fresh read-only entity resource that also carries
     * DelegateBasedSubResourceGetter.
     */
    override fun getElementResource(element: Target): Any {
        return object: ReadOnlyEntityWithSubResources<Target>(element), DelegateBasedSubResourceGetter<Target>{}
    }
}
