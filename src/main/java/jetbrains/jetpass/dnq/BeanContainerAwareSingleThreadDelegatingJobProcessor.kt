package jetbrains.jetpass.dnq

import jetbrains.exodus.core.execution.DelegatingJobProcessor
import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.ThreadJobProcessor
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

/**
 * Runs its jobs one at a time on a thread of its own, with the bean container (the "local" Spring
 * scope) of the thread that made the processor, so that the jobs reach the same beans.
 */
open class BeanContainerAwareSingleThreadDelegatingJobProcessor(name: String) :
    DelegatingJobProcessor<ThreadJobProcessor>(ThreadJobProcessor(name)) {

    private val beanContainer: BeanContainer? = WebLocalScope.getNullableContainer()

    override fun processorStarted() {
        super.processorStarted()
        val container = beanContainer ?: return
        // The first job of the thread binds the container to it; the jobs after it run on the same thread.
        delegate.queue(object : Job() {
            override fun execute() {
                WebLocalScope.setLocalBeanContainer(container)
            }
        })
    }
}
