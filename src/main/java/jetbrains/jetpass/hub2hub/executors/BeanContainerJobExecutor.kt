/*
 * Runs an action with the given bean container installed as the thread's local container. Even
 * when the action throws, it then restores the previous container, or removes the binding if none
 * was set.
 */
package jetbrains.jetpass.hub2hub.executors

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

class BeanContainerJobExecutor(private val container: BeanContainer) : JobExecutor {

    override fun <V> execute(action: () -> V): V {
        val prev = WebLocalScope.LOCAL_CONTAINER.get()
        try {
            WebLocalScope.setLocalBeanContainer(container)
            return action.invoke()
        } finally {
            if (prev != null) {
                WebLocalScope.setLocalBeanContainer(prev)
            } else {
                WebLocalScope.removeLocalBeanContainer()
            }
        }
    }
}
