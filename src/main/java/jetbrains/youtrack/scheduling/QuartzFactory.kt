/*
 * Runs LocalScheduling jobs on one in-memory Quartz scheduler, which is built and started on first
 * use. Each job and its trigger are keyed by the scheduling's class name plus its identity hash.
 * schedule adds a job only when that key is absent, and the Quartz job reads the scheduling object
 * back from its data map and calls fire.
 */
package jetbrains.youtrack.scheduling

import java.util.Properties
import org.quartz.DisallowConcurrentExecution
import org.quartz.Job
import org.quartz.JobBuilder
import org.quartz.JobExecutionContext
import org.quartz.JobKey
import org.quartz.ScheduleBuilder
import org.quartz.Scheduler
import org.quartz.Trigger
import org.quartz.TriggerBuilder
import org.quartz.impl.StdSchedulerFactory

/**
 * The in-memory Quartz scheduler of this node that runs the [LocalScheduling] jobs on daemon threads.
 */
object QuartzFactory {
    private const val SCHEDULING = "scheduling"

    /**
     * The scheduler is kept as a Lazy so that unschedule can check whether it exists without
     * starting it just to delete a job.
     */
    private val lazyScheduler = lazy {
        StdSchedulerFactory(Properties().apply {
            setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "LocalScheduling")
            setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true")
            setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore")
            // The thread count comes from the system property
            // jetbrains.youtrack.scheduling.threads, or 4 when the property is unset.
            setProperty("org.quartz.threadPool.threadCount", System.getProperty("jetbrains.youtrack.scheduling.threads", "4"))
            setProperty("org.quartz.threadPool.makeThreadsDaemons", "true")
        }).scheduler.also { it.start() }
    }
    private val scheduler: Scheduler by lazyScheduler

    /**
     * Two instances of one class get distinct keys, such as ...SomeJob@1b6d3586, while the same
     * instance always maps to the same key.
     */
    private fun name(scheduling: LocalScheduling) =
        scheduling.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(scheduling))

    fun newTrigger(scheduling: LocalScheduling, schedule: ScheduleBuilder<out Trigger>): Trigger =
        TriggerBuilder.newTrigger().withIdentity(name(scheduling)).withSchedule(schedule).startNow().build()

    /**
     * A job already scheduled stays as it is: every context refresh asks again.
     */
    fun schedule(scheduling: LocalScheduling) {
        if (scheduler.checkExists(JobKey.jobKey(name(scheduling)))) return
        val job = JobBuilder.newJob(LocalSchedulingJob::class.java).withIdentity(name(scheduling)).build()
        job.jobDataMap[SCHEDULING] = scheduling
        scheduler.scheduleJob(job, scheduling.createTrigger())
        LocalScheduling.logger.info { "Job ${scheduling.javaClass.name} is scheduled" }
    }

    fun unschedule(scheduling: LocalScheduling) {
        if (lazyScheduler.isInitialized()) {
            scheduler.deleteJob(JobKey.jobKey(name(scheduling)))
        }
    }

    /**
     * Quartz never runs two firings of one job key at once; a firing that falls due while another
     * runs is held back.
     */
    @DisallowConcurrentExecution
    class LocalSchedulingJob : Job {
        override fun execute(context: JobExecutionContext) {
            val scheduling = context.mergedJobDataMap[SCHEDULING] as LocalScheduling
            try {
                scheduling.fire()
            } catch (t: Throwable) {
                LocalScheduling.logger.error(t) { "Scheduled job ${scheduling.javaClass.name} failed" }
            }
        }
    }
}
