/*
 * Registers one job named RegularBackup per servlet context; each run starts a backup in a
 * transaction unless one is already running.
 */
package jetbrains.hub.server.cron.backup

import javax.servlet.ServletContext

import jetbrains.hub.server.cron.CronJobLifecycle
import jetbrains.hub.server.cron.HubScheduler
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.bean.JetPassMainAppImpl
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

/**
 * Backs the database up at the cron expression of the configuration (jetbrains.hub.backup.cron),
 * else at that of the backup settings; with neither, no backup is scheduled.
 */
object RegularBackupJob : CronJobLifecycle {
    private const val NAME = "RegularBackup"

    private val jetPass: JetPassMainAppImpl by SpringUtils.bean()

    override fun schedule(scheduler: HubScheduler, context: ServletContext) {
        // A blank expression counts as missing, so a blank configuration value falls through to
        // the settings, and a blank setting schedules nothing.
        val cron = jetPass.backupCronExpression?.takeIf { it.isNotBlank() }
                ?: legacyTransactional { XdRoots.backupSettings.cronExpression }?.takeIf { it.isNotBlank() }
                ?: return
        scheduler.schedule(NAME, cron, context) {
            legacyTransactional {
                // Skipping while a backup runs keeps two backups from overlapping when one
                // outlasts the cron interval.
                if (!XdBackupSettings.isInProgress()) {
                    XdRoots.backupSettings.backup(null)
                }
            }
        }
    }

    /**
     * Safe to call when schedule found no expression; the scheduler then deletes nothing and logs
     * nothing.
     */
    override fun unschedule(scheduler: HubScheduler, context: ServletContext) = scheduler.unschedule(NAME, context)
}
