package webr.framework.controller

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.MultiThreadDelegatingJobProcessor

/**
 * Runs its jobs on [threadCount] threads of its own, with the bean container (the "local" Spring scope) of the
 * thread that made the processor, so that the jobs reach the same beans.
 */
open class BeanContainerAwareThreadDelegatingJobProcessor(name: String, threadCount: Int) :
    MultiThreadDelegatingJobProcessor(name, threadCount) {

    private val beanContainer: BeanContainer? = WebLocalScope.getNullableContainer()

    override fun beforeProcessingJob(job: Job) {
        beanContainer?.let { WebLocalScope.setLocalBeanContainer(it) }
        super.beforeProcessingJob(job)
    }
}
