// Stand-in written for this program: a job processor that runs its jobs on another processor's
// thread(s), with its own hooks, exception handler and start/finish state.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

open class DelegatingJobProcessor<T : JobProcessorAdapter>(protected val delegate: T) : JobProcessorAdapter() {

    override fun processorStarted() {
        delegate.start()
        super.processorStarted()
    }

    override fun push(job: Job, priority: Priority): Boolean = delegate.enqueue(job, priority)

    override fun pushAt(job: Job, millis: Long): Job? = delegate.enqueueAt(job, millis)

    override fun pendingJobsOf(owner: JobProcessor, timed: Boolean): Int = delegate.pendingJobsOf(owner, timed)

    override fun isRunning(owner: JobProcessor): Boolean = delegate.isRunning(owner)
}
