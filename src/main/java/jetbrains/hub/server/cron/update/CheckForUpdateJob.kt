package jetbrains.hub.server.cron.update

import javax.servlet.ServletContext

import jetbrains.hub.server.cron.CronJobLifecycle
import jetbrains.hub.server.cron.HubScheduler
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.update.UpdateCheckerService

/**
 * Checks for a newer version once a day and keeps the result as the recent update status; not
 * scheduled when update checks are disabled.
 */
object CheckForUpdateJob : CronJobLifecycle {
    private const val NAME = "CheckForUpdate"
    private const val DAILY = "0 0 4 * * ?"

    private val jetPass: JetPassMainApp by SpringUtils.bean()
    private val updateCheckerService: UpdateCheckerService by SpringUtils.bean()

    override fun schedule(scheduler: HubScheduler, context: ServletContext) {
        if (jetPass.isUpdateCheckDisabled) return
        scheduler.schedule(NAME, DAILY, context) {
            updateCheckerService.check()
        }
    }

    override fun unschedule(scheduler: HubScheduler, context: ServletContext) = scheduler.unschedule(NAME, context)
}
