/*
 * Keeps a durability job rescheduling itself on a single-thread processor: after each finished job
 * that the subclass accepts through isApplicable, another job is queued, timed from the old job's
 * start. All scheduling goes through queueInNotLaterAfter, which does nothing while the stopped
 * flag is set. stopDurability and startDurability toggle that flag, and a restart queues a job
 * only when none is running or waiting. init must run first, so that the exception handler is set
 * before start; queueFirst waits startDelay, and queueNext waits timeout.
 */
package jetbrains.youtrack.notifications.durability

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy

import jetbrains.exodus.core.execution.Job

import mu.KLoggable

import jetbrains.jetpass.dnq.BeanContainerAwareSingleThreadDelegatingJobProcessor

abstract class DurabilityJobProcessor(key: String) :
        BeanContainerAwareSingleThreadDelegatingJobProcessor(key) {

    companion object : KLoggable {
        override val logger = logger()
        /**
         * 90 * 1000 gives 90000 ms between job starts when no timeout is configured.
         */
        private const val DEFAULT_TIMEOUT: Long = 90 * 1000
        private const val DEFAULT_START_DELAY: Long = 0
    }

    /**
     * Only checked when scheduling; stopDurability does not remove jobs that are already queued.
     */
    private var stoppedDurability: Boolean = false

    var startDelay: Long = DEFAULT_START_DELAY
        set(value) {
            logger.info { "$title start delay was changed: $field -> $value" }
            field = value
        }

    var timeout: Long = DEFAULT_TIMEOUT
        set(value) {
            logger.info { "$title timeout was changed: $field -> $value" }
            field = value
        }


    @PostConstruct
    fun init() {
        exceptionHandler = DurabilityExceptionHandler()
        start()
    }

    @PreDestroy
    override fun finish() {
        super.finish()
    }

    /**
     * The next job is chained before the base bookkeeping, so the loop goes on for as long as
     * isApplicable accepts the finished job.
     */
    override fun afterProcessingJob(job: Job) {
        if (isApplicable(job)) {
            queueNext(job)
        }
        super.afterProcessingJob(job)
    }

    abstract fun isApplicable(oldJob: Job): Boolean

    open fun queueFirst() {
        queueInNotLaterAfter(null, getFirstTimeout())
    }

    open fun queueNext(oldJob: Job? = null) {
        queueInNotLaterAfter(oldJob, getNextTimeout())
    }

    open fun getFirstTimeout(): Long {
        return startDelay
    }

    open fun getNextTimeout(): Long {
        return timeout
    }


    abstract fun createDurabilityJob(id: Long): DurabilityJob

    abstract val title : String

    val isStopped : Boolean
        get() = stoppedDurability

    fun stopDurability(reason: String) {
        if (!stoppedDurability) {
            stoppedDurability = true
            logger.info { "$title was stopped due to $reason" }
        }
    }

    fun startDurability() {
        if (stoppedDurability) {
            stoppedDurability = false
            // Queuing without this check could add a second chain next to a job that is running or
            // waiting.
            if (currentJob == null && pendingTimedJobs() == 0) {
                queueNext()
            }
            logger.info { "$title was started" }
        }
    }

    // Schedules the next job to start no later than `delay` after the previous job started
    private fun queueInNotLaterAfter(oldJob: Job?, delay: Long) {
        if (isStopped) {
            logger.info { "$title is stopped, next durable job was not scheduled" }
        } else {
            val now = System.currentTimeMillis()
            // Example: the old job started at 1000, delay is 90000 and now is 50000, so
            // nextStartAt is 91000. With no old job, the delay counts from now.
            val nextStartAt = (oldJob?.startedAt ?: now) + delay
            // Continuing the example gives 41000; a job that ran longer than the delay gets 0 and
            // runs at once.
            val nextStartIn = Math.max(nextStartAt - now, 0)
            queueIn(createDurabilityJob(now), nextStartIn)
            logger.debug { "$title scheduled next job to run in $nextStartIn millis, at ${if (nextStartIn == 0L) "~$now" else "$nextStartAt"}" }
        }
    }
}
