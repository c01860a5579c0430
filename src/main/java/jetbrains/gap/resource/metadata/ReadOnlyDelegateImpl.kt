/*
 * Read-only delegate that calls getter on every read, with no caching. The resource factory and
 * filter are kept by the base class. The filter defaults to childSecurityFilter(), and createCopy
 * keeps getter while replacing both.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.childSecurityFilter
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import kotlin.reflect.KProperty

@PublishedApi
internal class ReadOnlyDelegateImpl<R : Entity, T> @PublishedApi internal constructor(val getter: () -> T, resource: ReadOnlyResourceFactory<R, T>? = null, filter: ((R, Any?) -> Boolean)? = childSecurityFilter()) : BaseReadOnlyDelegate<R, T>(resource, filter) {

    override fun createCopy(resource: ReadOnlyResourceFactory<R, T>?, filter: ((R, Any?) -> Boolean)?): ReadOnlyDelegate<R, T> {
        return ReadOnlyDelegateImpl(this.getter, resource, filter)
    }

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        return this.getter()
    }
}
