/*
 * Exposes DatabaseBackupSettings.availableDiskSpace as a read-only property reference; the J in
 * the descriptor marks a long getter, and get returns that value boxed as Any.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to DatabaseBackupSettings.availableDiskSpace
internal object BackupRestDocClosure1x4x12 : PropertyReference1Impl(
    DatabaseBackupSettings::class.java, "availableDiskSpace", "getAvailableDiskSpace()J", 0
) {
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as DatabaseBackupSettings).availableDiskSpace
    }
}
