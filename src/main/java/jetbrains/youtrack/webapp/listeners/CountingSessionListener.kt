/*
 * Counts HTTP session creations and destructions in shared counters. A weak reference keeps the
 * bean container seen at session creation. Destruction happens outside a request, so that
 * container is bound as the thread's local container while counting. Afterwards the thread's
 * previous container, or none, is restored.
 */
package jetbrains.youtrack.webapp.listeners

import java.lang.ref.WeakReference

import javax.servlet.http.HttpSessionEvent
import javax.servlet.http.HttpSessionListener

import jetbrains.youtrack.maintenance.jmx.sessionsCreated
import jetbrains.youtrack.maintenance.jmx.sessionsDestroyed

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

class CountingSessionListener : HttpSessionListener {

    var container: WeakReference<BeanContainer>? = null

    override fun sessionCreated(se: HttpSessionEvent?) {
        // Captured on first creation, and captured again if the weakly held container has been
        // collected.
        if (container?.get() == null) {
            container = WeakReference(WebLocalScope.getContainer())
        }
        sessionsCreated.incrementAndGet()
    }

    override fun sessionDestroyed(se: HttpSessionEvent?) {
        // Without a live captured container, the destruction is not counted.
        container?.get()?.let { container ->
            val oldContainer = WebLocalScope.getContainerDontCreate()
            try {
                WebLocalScope.setLocalBeanContainer(container)
                sessionsDestroyed.incrementAndGet()
            } catch (_: IllegalStateException) {
            } finally {
                // Restoring matters because the destroying thread may already carry another
                // container.
                if (oldContainer != null) {
                    WebLocalScope.setLocalBeanContainer(oldContainer)
                } else {
                    WebLocalScope.removeLocalBeanContainer()
                }
            }
        }
    }
}
