// Stand-in written for this program: spreads jobs over several threads; equal jobs go to the
// same thread, so they are still queued once.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

open class MultiThreadDelegatingJobProcessor(name: String, threadCount: Int) : JobProcessorAdapter() {

    // Each thread runs a job with this processor's hooks and exception handler.
    private val threads = List(maxOf(1, threadCount)) {
        object : ThreadJobProcessor("$name-$it") {
            override fun beforeProcessingJob(job: Job) = this@MultiThreadDelegatingJobProcessor.beforeProcessingJob(job)
            override fun afterProcessingJob(job: Job) = this@MultiThreadDelegatingJobProcessor.afterProcessingJob(job)
        }.also { thread ->
            thread.exceptionHandler = JobProcessorExceptionHandler { _, job, t ->
                exceptionHandler?.handle(this, job, t) ?: logger.error(t) { "Job $job failed in $this" }
            }
        }
    }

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
