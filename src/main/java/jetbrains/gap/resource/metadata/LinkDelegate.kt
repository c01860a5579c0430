/*
 * Link delegate whose builder calls (by, filter, resource) each copy the LinkMetaData with one
 * field replaced and pass the copy to cloneWith.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import kotlin.reflect.KProperty

abstract class LinkDelegate<R : Entity, T>(open val meta: LinkMetaData<R, T>) : Delegate<R, T> {

    override fun name(desc: KProperty<*>): String {
        // A name set through by() takes precedence over the Kotlin property's own name.
        return meta.name ?: desc.name
    }

    override fun by(name: String): Delegate<R, T> =
        cloneWith(LinkMetaData(name, meta.factory, meta.filter))

    // Reconfigured copies are only supported by subclasses that override this.
    open fun cloneWith(meta: LinkMetaData<R, T>): LinkDelegate<R, T> = throw UnsupportedOperationException()


    override fun filter(filter: (R, Any?) -> Boolean): Delegate<R, T> =
        cloneWith(LinkMetaData(meta.name, meta.factory, filter))

    override fun resource(factory: ResourceFactory<R, T>): Delegate<R, T> =
        cloneWith(LinkMetaData(meta.name, factory as ResourceFactory<R, T?>, meta.filter))

    /**
     * With no filter every value is readable; otherwise the filter decides per entity and value.
     */
    override fun readAccessible(entity: R, value: Any?): Boolean = meta.filter?.invoke(entity, value) ?: true
}
