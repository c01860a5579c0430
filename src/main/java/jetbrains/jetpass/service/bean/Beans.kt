package jetbrains.jetpass.service.bean

import jetbrains.jetpass.spring.springContext
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property that takes the Spring bean of its type. The bean is looked up on first read and kept,
 * unless [cached] is false: then every read looks it up again.
 */
inline fun <reified T : Any> bean(cached: Boolean = true): ReadOnlyProperty<Any?, T> = bean(T::class.java, cached)

fun <T : Any> bean(type: Class<T>, cached: Boolean): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    @Volatile
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        value?.let { return it }
        val context = springContext ?: throw IllegalStateException("Spring context is not started, can't resolve ${type.name} for ${property.name}")
        val resolved = context.getBean(type)
        if (cached) {
            value = resolved
        }
        return resolved
    }
}
