/*
 * Serves a single REST object that reports the state of the database backup and lets an
 * administrator start or stop one. Progress and cancellation are read live from the `backupBean`
 * service, and the last error is read from the backup folder. An incoming update that asks for a
 * backup while none is running calls `startBackup`. That method checks the target location and the
 * disk limit before handing the work to an asynchronous bean. Reading needs `ADMIN_READ_APP`, and
 * updating needs `ADMIN_UPDATE_APP`.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.delegate
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.gaprest.util.SingletonEntity
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.maintenance.backup.AsyncBackupBean
import jetbrains.youtrack.maintenance.backup.CancellableBackupBean
import jetbrains.youtrack.maintenance.backupFolder

@RestPublic
open class BackupStatus() : SingletonEntity() {
    private val stopBackupDelegate = delegate { StopBackupDelegate() }
    @RestInternal
    open var stopBackup by stopBackupDelegate

    /**
     * A backup counts as running only while its start ticks are positive, so zero means idle.
     */
    open val backupInProgress get() = backupBean.backupStartTicks > 0
    open val backupCancelled get() = backupBean.isCancelled

    open val backupError: BackupError?
        get() = if (backupInProgress) {
            null
        } else {
            backupFolder.getLastError()?.let { XodusDatabase.wrap(BackupError::class.java, it.entity) }
        }

    override fun updateFrom(that: Entity) {
        // A backup starts only on the change from idle to requested. For example,
        // `{backupInProgress: true}` against an idle status starts one, but adding
        // `backupCancelled: true` does not.
        if (that is BackupStatus &&
            that.provides(BackupStatus::backupInProgress) &&
            !this.backupInProgress &&
            that.backupInProgress &&
            !(that.provides(BackupStatus::backupCancelled) && that.backupCancelled)
        ) {
            startBackup()
        }
        // This runs whether or not a backup was just started, so one update can carry both a start
        // and a stop request.
        apply(that, BackupStatus::stopBackup)
    }

    companion object {
        val INSTANCE = BackupStatus()
    }

    override fun canAccess() = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    fun startBackup() {
        try {
            // Any throwable raised by the validation surfaces as the same write-access error.
            DatabaseBackupSettings.validateBackupLocationPermissions(backupBean.backupPath)
        } catch (th: Throwable) {
            // any failure is reported as a non-writable backup location
            throw LocalizedBadRequestException("BackupStatus.cannot_start_backup_the_backup_location_is_not_write_accessible")
        }

        // Hosted installations skip the licensed disk-space check.
        if (!(CharismaLicenseChecker.isEnoughDiskSpace() || ConfigurationUtil.isYoutrackHosted)) {
            throw LocalizedBadRequestException("BackupStatus.cannot_start_backup_license_disk_limit")
        }

        val bean = ServiceLocator.getBean("asyncBackupBean") as AsyncBackupBean
        // The backup runs asynchronously, so this returns before the backup finishes.
        bean.asyncBackup()
    }

}

/**
 * The bean is fetched from `ServiceLocator` on every access.
 */
val backupBean
    get() = ServiceLocator.getBean("backupBean") as CancellableBackupBean
