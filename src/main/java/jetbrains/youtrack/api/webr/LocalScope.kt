/*
 * Runs code with a given bean container installed as the thread's local scope, then puts the
 * previous container back, or clears the slot if there was none.
 */
package jetbrains.youtrack.api.webr

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.core.legacy.transactional
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

fun BeanContainer?.restore() {
    if (this == null) {
        WebLocalScope.removeLocalBeanContainer()
    } else {
        WebLocalScope.setLocalBeanContainer(this)
    }
}

fun <T> BeanContainer.transactionalInScope(action: (TransientStoreSession) -> T): T {
    // If this is null, restore later removes the local container instead of setting one.
    val oldContainer = WebLocalScope.getContainerDontCreate()
    try {
        WebLocalScope.setLocalBeanContainer(this)
        return transactional(action)
    } finally {
        // Running in finally ensures the previous scope returns even when the action throws.
        oldContainer.restore()
    }
}

fun <T> BeanContainer.inLocalScope(action: () -> T): T {
    val oldContainer = WebLocalScope.getContainerDontCreate()
    try {
        WebLocalScope.setLocalBeanContainer(this)
        return action()
    } finally {
        oldContainer.restore()
    }
}
