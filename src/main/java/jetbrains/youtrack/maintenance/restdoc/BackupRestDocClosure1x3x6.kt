/*
 * Wraps BackupStatus.backupError as a read-only property reference; its getter descriptor names a
 * BackupError result, and get returns that object after casting the receiver to BackupStatus.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupStatus
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to BackupStatus.backupError
internal object BackupRestDocClosure1x3x6 : PropertyReference1Impl(
    BackupStatus::class.java, "backupError", "getBackupError()Ljetbrains/youtrack/maintenance/rest/BackupError;", 0
) {
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as BackupStatus).backupError
    }
}
