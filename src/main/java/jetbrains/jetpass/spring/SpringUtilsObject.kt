package jetbrains.jetpass.spring

import org.springframework.context.ApplicationContext
import kotlin.properties.ReadOnlyProperty

/**
 * The functions of SpringUtils.kt for the callers that name them through SpringUtils.
 */
object SpringUtils {
    inline fun <reified T> bean(name: String? = null): ReadOnlyProperty<Any?, T> = jetbrains.jetpass.spring.bean<T>(name)

    fun <T> bean(name: String?, optional: Boolean): ReadOnlyProperty<Any?, T> = jetbrains.jetpass.spring.bean(name, optional)

    inline fun <reified T> resolveBean(name: String? = null): T = jetbrains.jetpass.spring.resolveBean<T>(name)

    fun <T> resolveBean(clazz: Class<T>, name: String? = null): T = jetbrains.jetpass.spring.resolveBean(clazz, name)

    fun setSpringContext(context: ApplicationContext?) {
        springContext = context
    }
}
