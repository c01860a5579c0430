/*
 * Keeps one process-wide Spring ApplicationContext in springContext and offers helpers that read
 * beans from it, either lazily through property delegates or at once by class. The delegates look
 * the bean up again on every read of the property, and use the property name when no bean name is
 * given. resolveBean instead defaults to the class's simple name with its first letter lowercased.
 * Any lookup that is not optional dereferences springContext with !!, so it must be set first.
 * withCurrentScope carries the current web-local bean container into a deferred action.
 */
@file:JvmName("SpringUtilsKt")

package jetbrains.jetpass.spring

import webr.framework.controller.WebLocalScope
import org.springframework.context.ApplicationContext
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public var springContext: ApplicationContext? = null

// A bean is treated as optional when the requested type is nullable
public inline fun <reified T> bean(name: String? = null): ReadOnlyProperty<Any?, T> = bean(name, null is T)

public fun <T> bean(name: String?, optional: Boolean): ReadOnlyProperty<Any?, T> = object: ReadOnlyProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val beanName = name ?: property.name
        // With optional set, a missing context or a missing bean yields null instead of throwing;
        // without it, getBean fails for an unknown name.
        val bean = if (!optional) springContext!!.getBean(beanName)
        else if (springContext?.containsBean(beanName) == true) springContext!!.getBean(beanName)
        else null
        @Suppress("UNCHECKED_CAST")
        return bean as T
    }
}

public inline fun <reified T> beansOfType(includeNonSingletons: Boolean = true, allowEagerInit: Boolean = true): ReadOnlyProperty<Any?, Iterable<T>> {
    return beansOfType(T::class.java, includeNonSingletons, allowEagerInit)
}

public fun <T> beansOfType(type: Class<T>, includeNonSingletons: Boolean, allowEagerInit: Boolean): ReadOnlyProperty<Any?, Iterable<T>> = object : ReadOnlyProperty<Any?, Iterable<T>> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Iterable<T> {
        return springContext!!.getBeansOfType(type, includeNonSingletons, allowEagerInit).values
    }
}

public inline fun <reified T> resolveBean(name: String? = null): T = resolveBean<T>(T::class.java, name)

public fun <T> resolveBean(clazz: Class<T>, name: String? = null): T {
    // For example, a class named UserService resolves to the bean name "userService".
    val beanName = name ?: clazz.getSimpleName().decapitalize()
    @Suppress("UNCHECKED_CAST")
    return springContext!!.getBean(beanName) as T
}

public inline fun <R> withCurrentScope(noinline action: () -> R): () -> R {
    // The container is captured when withCurrentScope is called, not when the returned lambda
    // later runs, possibly on another thread.
    val container = WebLocalScope.getContainer()
    return {
        WebLocalScope.setLocalBeanContainer(container)
        // The container is removed in finally, so it is cleared even when action throws.
        try { action() } finally { WebLocalScope.removeLocalBeanContainer() }
    }
}
