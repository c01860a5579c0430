/*
 * Runs the scheduled database backup for non-hosted installations, with the cron expression and
 * the on/off switch read from the stored backup configuration. Each run either writes a backup
 * through the cancellable backup bean or, when another backup is already running, only logs. Any
 * failure, including low disk space, is stored as an error on the configuration. It is then sent
 * as a notification to each configured user who still has admin read permission and is not banned.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.util.CompressBackupUtil
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.Security
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.maintenance.backup.AsyncBackupBean
import jetbrains.youtrack.maintenance.backup.CancellableBackupBean
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.maintenance.notification.statusBackupNotificationCase
import jetbrains.youtrack.notifications.NotificationService
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupError
import jetbrains.youtrack.scheduling.LocalCronScheduling
import jetbrains.youtrack.scheduling.LocalScheduling
import kotlinx.dnq.query.asSequence
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.context.annotation.Lazy
import org.springframework.stereotype.Service

@Service @LocalScoped
class BackupDatabaseScheduling : LocalCronScheduling() {
    @Autowired
    @Qualifier("exceptionNotificationProperty")
    private lateinit var exceptionNotificationProperty: NotificationDataProperty<Throwable>

    @Autowired
    @Qualifier("recipientNotificationProperty")
    private lateinit var recipientNotificationProperty: NotificationDataProperty<Entity>

    @Autowired
    private lateinit var asyncBackupBean: AsyncBackupBean

    @Autowired
    private lateinit var backupBean: CancellableBackupBean

    @Autowired
    @Lazy
    private lateinit var security: Security

    @Autowired
    private lateinit var notificationService: NotificationService

    override fun shouldSchedule() = !ConfigurationUtil.isYoutrackHosted

    /**
     * Read inside a transaction because the expression comes from the stored configuration, so
     * changing it there changes the value returned on the next read.
     */
    override val cron get() = transactional { dbBackupConfig.cronExpression }

    override fun execute() {
        if (!dbBackupConfig.isOn) {
            return
        }
        // Chosen before the try so the failure record below can name the file even when the disk
        // space check throws.
        val backupFile = backupFolder.getNextBackupFile()
        try {
            if (!CharismaLicenseChecker.isEnoughDiskSpace()) {
                // Thrown only to reach the catch block, so low disk space is recorded and notified
                // like any other backup failure.
                throw Exception(localizer.localizedMsg("AdministrativeTasks.Not_enough_disk_space_to_make_backup"))
            }
            if (asyncBackupBean.backupInProgress) {
                // An overlapping run is skipped with an info log and is not recorded as an error.
                LocalScheduling.logger.info("Attempt to execute simultaneous database backup");
            } else {
                CompressBackupUtil.backup(backupBean, backupFile, backupBean.backupToZip)
            }
        } catch (t: Throwable) {

            dbBackupConfig.errors.add(XdDatabaseBackupError.new(backupFile, t))

            // Each user is handled in a separate transaction, so a user without rights is logged
            // and skipped without stopping notices to the rest.
            dbBackupConfig.notifiedUsers.asSequence().forEach { user ->
                transactional {
                    if (!(security.hasPermission(user, Permission.ADMIN_READ_APP)) || user.banned) {
                        LocalScheduling.logger.warn(t) { "User ${user.login} is configured to receive database backup notification, but has no permissions to do so." }
                        return@transactional
                    }
                    notificationService.notifyCase(statusBackupNotificationCase, user) {
                        set(exceptionNotificationProperty, t)
                        set(recipientNotificationProperty, user.entity)
                    }
                }
            }
        }
    }

    /**
     * Fetched anew on every access rather than cached in a field.
     */
    private val dbBackupConfig: XdDatabaseBackupConfig
        get() = XdDatabaseBackupConfig.get()
}
