// Stand-in written for this program: spreads jobs over several threads; equal jobs go to the
// same thread, so they are still queued once.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

open class MultiThreadDelegatingJobProcessor(name: String, threadCount: Int) : JobProcessorAdapter() {

    private val threads = List(maxOf(1, threadCount)) { ThreadJobProcessor("$name-$it") }

    val threadCount: Int get() = threads.size

    private fun threadFor(job: Job) = threads[(job.hashCode() and Int.MAX_VALUE) % threads.size]

    override fun processorStarted() {
        threads.forEach { it.start() }
        super.processorStarted()
    }

    override fun processorFinished() {
        threads.forEach { it.finish() }
        super.processorFinished()
    }

    override fun push(job: Job, priority: Priority): Boolean = threadFor(job).enqueue(job, priority)

    override fun pushAt(job: Job, millis: Long): Job? = threadFor(job).enqueueAt(job, millis)

    override fun pendingJobsOf(owner: JobProcessor, timed: Boolean): Int =
        threads.sumOf { it.pendingJobsOf(if (owner === this) it else owner, timed) }

    override fun isRunning(owner: JobProcessor): Boolean = threads.any { it.isRunning(if (owner === this) it else owner) }
}
