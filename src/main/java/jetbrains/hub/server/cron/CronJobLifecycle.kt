package jetbrains.hub.server.cron

import javax.servlet.ServletContext

/**
 * A job that the hub servlet puts on its scheduler when it starts and takes off when it stops,
 * once for each servlet context.
 */
interface CronJobLifecycle {
    fun schedule(scheduler: HubScheduler, context: ServletContext)

    fun unschedule(scheduler: HubScheduler, context: ServletContext)
}
