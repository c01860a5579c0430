package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import kotlin.properties.ReadOnlyProperty

/**
 * Delegate of a derived, read-only property of a REST entity; resource and filter return a
 * reconfigured copy.
 */
interface ReadOnlyDelegate<R : Entity, T> : ReadOnlyProperty<R, T>, EntityValueFilter<R> {
    val resource: ReadOnlyResourceFactory<R, T>?
    val filter: ((R, Any?) -> Boolean)?

    fun resource(resource: ReadOnlyResourceFactory<R, T>): ReadOnlyDelegate<R, T>

    fun filter(filter: (R, Any?) -> Boolean): ReadOnlyDelegate<R, T>
}
