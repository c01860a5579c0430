package jetbrains.jetpass.spring

import org.springframework.context.ApplicationContext
import kotlin.properties.ReadOnlyProperty

/**
 * The functions of SpringUtils.kt for the callers that name them through SpringUtils.
 */
object SpringUtils {
    inline fun <reified T> bean(name: String? = null): ReadOnlyProperty<Any?, T> = jetbrains.jetpass.spring.bean<T>(name)

    fun <T> bean(name: String?, optional: Boolean): ReadOnlyProperty<Any?, T> = jetbrains.jetpass.spring.bean(name, optional)

    /**
     * With [useRefresh] the bean is resolved on each read; without it the first instance read is
     * kept, so the property does not follow a refresh of the context.
     */
    inline fun <reified T> bean(useRefresh: Boolean): ReadOnlyProperty<Any?, T> =
        if (useRefresh) jetbrains.jetpass.spring.bean<T>() else firstRead(jetbrains.jetpass.spring.bean<T>())

    fun <T> firstRead(delegate: ReadOnlyProperty<Any?, T>): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
        @Volatile private var read = false
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T {
            if (!read) {
                value = delegate.getValue(thisRef, property)
                read = true
            }
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }

    inline fun <reified T> resolveBean(name: String? = null): T = jetbrains.jetpass.spring.resolveBean<T>(name)

    fun <T> resolveBean(clazz: Class<T>, name: String? = null): T = jetbrains.jetpass.spring.resolveBean(clazz, name)

    fun setSpringContext(context: ApplicationContext?) {
        springContext = context
    }
}
