/*
 * Exposes DatabaseBackupSettings.backupStatus as a read-only property reference, returning the
 * nested BackupStatus whose backupCancelled and backupError properties are referenced the same
 * way.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to DatabaseBackupSettings.backupStatus
internal object BackupRestDocClosure1x4x16 : PropertyReference1Impl(
    DatabaseBackupSettings::class.java, "backupStatus",
    "getBackupStatus()Ljetbrains/youtrack/maintenance/rest/BackupStatus;", 0
) {
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as DatabaseBackupSettings).backupStatus
    }
}
