// Stand-in written for this program: a queue of jobs run one after another.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority

interface JobProcessor {
    val isFinished: Boolean
    val currentJob: Job?
    var exceptionHandler: JobProcessorExceptionHandler?

    fun start()
    fun finish()

    /** Queues the job at normal priority; false if an equal job is already queued or the processor is finished. */
    fun queue(job: Job): Boolean
    fun queue(job: Job, priority: Priority): Boolean

    /** Queues the job to run in millis milliseconds; returns the job queued, null if none. */
    fun queueIn(job: Job, millis: Long): Job?

    fun pendingJobs(): Int
    fun pendingTimedJobs(): Int

    /** Waits until no job is pending or running, checking every spinTimeout milliseconds. */
    fun waitForJobs(spinTimeout: Long)

    /** Queues the latch job and waits until it is released; false if it was not within timeout milliseconds. */
    fun waitForLatchJob(job: LatchJob, timeout: Long, priority: Priority): Boolean

    fun beforeProcessingJob(job: Job)
    fun afterProcessingJob(job: Job)
}
