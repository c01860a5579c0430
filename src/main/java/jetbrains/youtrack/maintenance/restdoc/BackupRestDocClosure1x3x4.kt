/*
 * Exposes BackupStatus.backupCancelled as a read-only property reference object whose get reads
 * the flag from a receiver it casts to BackupStatus.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupStatus
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to BackupStatus.backupCancelled
internal object BackupRestDocClosure1x3x4 : PropertyReference1Impl(
    BackupStatus::class.java, "backupCancelled", "getBackupCancelled()Z", 0
) {
    /**
     * A receiver of any other type makes the cast throw; the boolean comes back boxed as Any.
     */
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as BackupStatus).backupCancelled
    }
}
