/*
 * Installs a given bean container as the LocalScope thread-local value whenever a coroutine
 * carrying this element runs on a thread. The previous value is put back when the coroutine leaves
 * that thread.
 */
package jetbrains.youtrack.webapp.entityBrowser

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import webr.framework.controller.BeanContainer

internal class LocalScopeSurvivalElement(val container: BeanContainer) : ThreadContextElement<BeanContainer?> {

    /**
     * Private singleton key, so a coroutine context holds at most one such element; adding another
     * replaces it.
     */
    private object Key : CoroutineContext.Key<LocalScopeSurvivalElement>

    override val key: CoroutineContext.Key<LocalScopeSurvivalElement>
        get() = Key

    override fun updateThreadContext(context: CoroutineContext): BeanContainer? {
        // The value returned here is handed back to restoreThreadContext, so the thread regains
        // exactly what it had before.
        val oldState = LocalScope.Feature.threadLocal.get()
        LocalScope.Feature.threadLocal.set(container)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: BeanContainer?) {
        LocalScope.Feature.threadLocal.set(oldState)
    }
}
