/*
 * Holds the resource and filter handling shared by read-only delegates: both setters return a new
 * delegate built by the subclass's createCopy, keeping the other setting, so an existing delegate
 * is never changed.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.childSecurityFilter
import jetbrains.gap.resource.components.ReadOnlyResourceFactory

abstract class BaseReadOnlyDelegate<R : Entity, T>(override val resource: ReadOnlyResourceFactory<R, T>? = null, override val filter: ((R, Any?) -> Boolean)? = childSecurityFilter()) : ReadOnlyDelegate<R, T> {
    override fun resource(resource: ReadOnlyResourceFactory<R, T>): ReadOnlyDelegate<R, T> =
            createCopy(resource, filter)

    override fun filter(filter: (R, Any?) -> Boolean): ReadOnlyDelegate<R, T> =
            createCopy(resource, filter)

    /**
     * With no filter set, every value counts as readable.
     */
    override fun readAccessible(entity: R, value: Any?): Boolean =
            filter?.let { filterValue -> filterValue(entity, value) }
                    ?: true

    abstract fun createCopy(resource: ReadOnlyResourceFactory<R, T>?, filter: ((R, Any?) -> Boolean)?): ReadOnlyDelegate<R, T>
}
