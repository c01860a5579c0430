// Stand-in written for this program: the common part of job processors: queueing through
// push/pushAt, the start/finish state, running a job with its processor's hooks and exception handler.
package jetbrains.exodus.core.execution

import jetbrains.exodus.core.dataStructures.Priority
import mu.KLogging

abstract class JobProcessorAdapter : JobProcessor {

    @Volatile
    private var started = false

    @Volatile
    private var finished = false

    @Volatile
    private var runningJob: Job? = null

    override val isFinished: Boolean get() = finished

    override val currentJob: Job? get() = runningJob

    @Volatile
    override var exceptionHandler: JobProcessorExceptionHandler? = null

    override fun start() {
        synchronized(this) {
            if (started) return
            started = true
            finished = false
        }
        processorStarted()
    }

    override fun finish() {
        synchronized(this) {
            if (finished) return
            finished = true
        }
        processorFinished()
    }

    protected open fun processorStarted() {}

    protected open fun processorFinished() {}

    override fun queue(job: Job): Boolean = queue(job, Priority.normal)

    override fun queue(job: Job, priority: Priority): Boolean {
        if (finished) return false
        job.assignProcessor(this)
        return push(job, priority)
    }

    override fun queueIn(job: Job, millis: Long): Job? {
        if (finished) return null
        job.assignProcessor(this)
        return pushAt(job, System.currentTimeMillis() + millis)
    }

    /** Puts the job to the queue; false if an equal job is queued already. */
    protected abstract fun push(job: Job, priority: Priority): Boolean

    /** Puts the job to run at the time millis; returns the job that will run. */
    protected abstract fun pushAt(job: Job, millis: Long): Job?

    internal fun enqueue(job: Job, priority: Priority): Boolean = push(job, priority)

    internal fun enqueueAt(job: Job, millis: Long): Job? = pushAt(job, millis)

    /** The number of pending (timed if so asked) jobs that belong to the owner. */
    internal abstract fun pendingJobsOf(owner: JobProcessor, timed: Boolean): Int

    internal abstract fun isRunning(owner: JobProcessor): Boolean

    override fun pendingJobs(): Int = pendingJobsOf(this, false)

    override fun pendingTimedJobs(): Int = pendingJobsOf(this, true)

    override fun waitForJobs(spinTimeout: Long) {
        while (!finished && (pendingJobs() > 0 || isRunning(this))) {
            Thread.sleep(spinTimeout)
        }
    }

    override fun waitForLatchJob(job: LatchJob, timeout: Long, priority: Priority): Boolean {
        if (!queue(job, priority)) return false
        return job.await(timeout)
    }

    override fun beforeProcessingJob(job: Job) {}

    override fun afterProcessingJob(job: Job) {}

    /** Runs the job on the calling thread with this processor's hooks. */
    internal fun processJob(job: Job) {
        if (finished) return
        runningJob = job
        try {
            beforeProcessingJob(job)
            try {
                job.run()
            } finally {
                afterProcessingJob(job)
            }
        } catch (t: Throwable) {
            val handler = exceptionHandler
            if (handler != null) {
                try {
                    handler.handle(this, job, t)
                } catch (e: Throwable) {
                    logger.error(e) { "Exception handler of $this failed" }
                }
            } else {
                logger.error(t) { "Job $job failed in $this" }
            }
        } finally {
            runningJob = null
        }
    }

    companion object : KLogging()
}
