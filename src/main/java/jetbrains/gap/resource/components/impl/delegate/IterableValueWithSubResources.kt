/*
 * Read-only resource over an iterable property of a parent entity, optionally filtered per
 * element, that wraps each element for further sub-resource lookup.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter

import kotlin.reflect.KProperty1

/**
 * filter defaults to null, in which case the base class passes every element through unchanged.
 */
public open class IterableValueWithSubResources<Type : Entity, Target : Entity>(entity: Type, property: KProperty1<Type, Iterable<Target>>,  filter: ((parent: Type, entity: Any?) -> Boolean)? = null): ReadOnlySequenceWithSubResources<Type, Target>(entity, property, filter) {
    override fun getElementResource(element: Target): Any {
        return object: ReadOnlyEntityWithSubResources<Target>(element), DelegateBasedSubResourceGetter<Target>{}
    }
}
