package jetbrains.youtrack.scheduling

import javax.annotation.PreDestroy
import jetbrains.youtrack.core.legacy.transactional
import mu.KLogging
import org.quartz.Trigger
import org.springframework.context.ApplicationListener
import org.springframework.context.event.ContextRefreshedEvent

/**
 * A job of this node: once the application context is up it is handed to the local Quartz
 * scheduler with the trigger it creates, and each firing runs [execute] in a transaction when [shouldExecute] allows.
 */
abstract class LocalScheduling : ApplicationListener<ContextRefreshedEvent> {
    companion object : KLogging()

    protected val quartzFactory: QuartzFactory get() = QuartzFactory

    open fun shouldSchedule(): Boolean = true

    open fun shouldExecute(): Boolean = true

    abstract fun createTrigger(): Trigger

    abstract fun execute()

    override fun onApplicationEvent(event: ContextRefreshedEvent) {
        try {
            schedule()
        } catch (e: Exception) {
            logger.error(e) { "Unable to schedule ${javaClass.name}" }
        }
    }

    open fun schedule() {
        // The check may read the database (jobs left to do), so it runs in a transaction like the job itself.
        if (transactional { shouldSchedule() }) {
            quartzFactory.schedule(this)
        }
    }

    /**
     * Takes the current trigger (a changed cron expression, for example) by scheduling anew.
     */
    open fun reschedule() {
        // The new trigger is made first: an invalid one fails while the job keeps its old trigger.
        createTrigger()
        quartzFactory.unschedule(this)
        schedule()
    }

    @PreDestroy
    open fun unschedule() {
        quartzFactory.unschedule(this)
    }

    internal fun fire() {
        transactional {
            if (shouldExecute()) {
                execute()
            }
        }
    }
}
