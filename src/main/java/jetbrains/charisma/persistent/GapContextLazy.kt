package jetbrains.charisma.persistent

import jetbrains.charisma.context.ContextProvider
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.api.webr.transactionalInScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import webr.framework.controller.BeanContainer

/**
 * A value made once per REST request: each request reads the one that [init] made for it, kept in
 * the request's context.
 */
fun <T> gapContextLazy(init: () -> T): ReadOnlyProperty<Any?, T> = GapContextLazy(init)

private class GapContextLazy<T>(private val init: () -> T) : ReadOnlyProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = GapContext.value.getOrPut(this, init)
}

/**
 * Runs the action in a transaction with the container bound to the thread, in a REST request context
 * of its own (as a REST request runs); the context the thread had before is set back afterwards.
 */
fun <T> BeanContainer.gapTransactionalInScope(action: (TransientStoreSession) -> T): T {
    val oldContext = ContextProvider.contextOrNull
    ContextProvider.setContext(GapContext())
    try {
        return transactionalInScope(action)
    } finally {
        if (oldContext != null) ContextProvider.setContext(oldContext) else ContextProvider.unsetContext()
    }
}

/**
 * As [gapContextLazy], but null when the thread serves no REST request context.
 */
fun <T> gapContextLazyNullable(init: () -> T): ReadOnlyProperty<Any?, T?> = GapContextLazyNullable(init)

private class GapContextLazyNullable<T>(private val init: () -> T) : ReadOnlyProperty<Any?, T?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        (ContextProvider.contextOrNull as? GapContext)?.getOrPut(this, init)
}
