/*
 * Base class for property delegates. The methods by, filter and resource each build new
 * PropertyMetaData that changes one field and hand it to cloneWith. A subclass that does not
 * override cloneWith therefore rejects all three with UnsupportedOperationException.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import kotlin.reflect.KProperty

abstract class PropertyDelegate<R : Entity, T> internal constructor(open val meta: PropertyMetaData<R, T> = simple()) :
        Delegate<R, T> {
    open fun cloneWith(meta: PropertyMetaData<R, T>): PropertyDelegate<R, T> {
        throw UnsupportedOperationException()
    }

    override fun name(desc: KProperty<*>) = meta.name ?: desc.name

    override fun by(name: String): Delegate<R, T> = cloneWith(PropertyMetaData(name, meta.factory, meta.filter))

    override fun filter(filter: (R, Any?) -> Boolean): Delegate<R, T> = cloneWith(PropertyMetaData(meta.name, meta.factory, filter))

    override fun resource(factory: ResourceFactory<R, T>): Delegate<R, T> = cloneWith(PropertyMetaData(meta.name, factory, meta.filter))

    /**
     * With no filter, every value is readable.
     */
    override fun readAccessible(entity: R, value: Any?): Boolean = meta.filter?.invoke(entity, value) ?: true
}
