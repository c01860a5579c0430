/*
 * Provides a read-only delegate whose getter runs at most once per delegate instance; every later
 * read returns that stored value, whatever entity or property asks.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.childSecurityFilter
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import kotlin.reflect.KProperty

/**
 * Implementation detail: Derived values only cached after getting them first
 */
open class CachingReadOnlyDelegateImpl<R : Entity, T>(val getter: () -> T, resource: ReadOnlyResourceFactory<R, T>? = null, filter: ((R, Any?) -> Boolean)? = childSecurityFilter()) : BaseReadOnlyDelegate<R, T>(resource, filter) {
    private val value: T  by lazy(getter)

    /**
     * A copy starts with its own unevaluated lazy value, so the getter runs again for it.
     */
    override fun createCopy(resource: ReadOnlyResourceFactory<R, T>?, filter: ((R, Any?) -> Boolean)?): ReadOnlyDelegate<R, T> =
            CachingReadOnlyDelegateImpl(getter, resource, filter)

    override fun getValue(thisRef: R, property: KProperty<*>): T =
            value
}
