package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate of a read-write property of a REST entity; by, filter and resource return a
 * reconfigured copy.
 */
interface Delegate<R : Entity, T> : ReadWriteProperty<R, T>, EntityValueFilter<R> {
    fun name(desc: KProperty<*>): String

    infix fun by(name: String): Delegate<R, T>

    fun filter(filter: (R, Any?) -> Boolean): Delegate<R, T>

    fun resource(factory: ResourceFactory<R, T>): Delegate<R, T>
}
