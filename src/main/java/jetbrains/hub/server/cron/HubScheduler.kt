/*
 * Wraps one in-memory Quartz scheduler, created by the first schedule call. Each job keeps its
 * action as a Runnable in its data map, and Quartz builds an ActionJob for each firing, which runs
 * that Runnable. The Runnable installs the context's bean container around the action. Jobs live
 * only in memory and are lost when the process ends.
 */
package jetbrains.hub.server.cron

import java.util.Properties

import javax.annotation.PreDestroy
import javax.servlet.ServletContext

import webr.framework.controller.WebLocalScope

import mu.KLogging

import org.quartz.CronScheduleBuilder
import org.quartz.Job
import org.quartz.JobBuilder
import org.quartz.JobExecutionContext
import org.quartz.JobKey
import org.quartz.Scheduler
import org.quartz.TriggerBuilder
import org.quartz.impl.StdSchedulerFactory
import org.quartz.simpl.RAMJobStore
import org.springframework.stereotype.Component

/**
 * Runs the hub's cron jobs. A job is known by its name and the servlet context it was scheduled
 * for, and runs in the local bean scope of that context. The scheduler starts with its first job.
 */
@Component
class HubScheduler {
    companion object : KLogging() {
        /**
         * Data map key under which schedule stores the Runnable and ActionJob reads it back.
         */
        private const val ACTION = "action"
    }

    /**
     * Kept as a lazy delegate so unschedule, isScheduled and shutdown can ask isInitialized and
     * return without creating and starting a scheduler.
     */
    private val schedulerDelegate = lazy {
        StdSchedulerFactory(Properties().apply {
            setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "HubScheduler")
            setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, RAMJobStore::class.java.name)
            setProperty("org.quartz.threadPool.threadCount", "2")
        }).scheduler.also { it.start() }
    }
    private val scheduler: Scheduler by schedulerDelegate

    /**
     * Replaces a job of the same name for the context.
     */
    fun schedule(name: String, cronExpression: String, context: ServletContext, action: () -> Unit) {
        val key = jobKey(name, context)
        // Dropping the old job and its trigger first keeps scheduleJob from failing on a key that
        // already exists.
        scheduler.deleteJob(key)
        val job = JobBuilder.newJob(ActionJob::class.java).withIdentity(key).build()
        job.jobDataMap[ACTION] = Runnable { runInScopeOf(context, name, action) }
        val trigger = TriggerBuilder.newTrigger()
                .withIdentity(key.name, key.group)
                .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression))
                .build()
        scheduler.scheduleJob(job, trigger)
        logger.info { "Job $name is scheduled at '$cronExpression'" }
    }

    fun unschedule(name: String, context: ServletContext) {
        if (schedulerDelegate.isInitialized() && scheduler.deleteJob(jobKey(name, context))) {
            logger.info { "Job $name is unscheduled" }
        }
    }

    fun isScheduled(name: String, context: ServletContext): Boolean =
            schedulerDelegate.isInitialized() && scheduler.checkExists(jobKey(name, context))

    @PreDestroy
    fun shutdown() {
        if (schedulerDelegate.isInitialized()) {
            scheduler.shutdown(true)
        }
    }

    /**
     * The root context's empty path becomes "/", so its group is "/", while a context at "/hub"
     * gets the group "/hub".
     */
    private fun jobKey(name: String, context: ServletContext) = JobKey(name, context.contextPath.ifEmpty { "/" })

    private fun runInScopeOf(context: ServletContext, name: String, action: () -> Unit) {
        val container = WebLocalScope.CONTAINER_HOLDER[context]
        if (container == null) {
            logger.warn { "Job $name is skipped: the application is not started" }
            return
        }
        WebLocalScope.setLocalBeanContainer(container)
        try {
            action()
        } catch (t: Throwable) {
            // Catching Throwable keeps a failure in this log rather than passing it on to Quartz.
            logger.error(t) { "Job $name failed" }
        } finally {
            // Cleared in finally so the pooled thread does not carry this context's container into
            // the next job it runs.
            WebLocalScope.removeLocalBeanContainer()
        }
    }

    class ActionJob : Job {
        override fun execute(context: JobExecutionContext) {
            (context.mergedJobDataMap[ACTION] as Runnable).run()
        }
    }
}
