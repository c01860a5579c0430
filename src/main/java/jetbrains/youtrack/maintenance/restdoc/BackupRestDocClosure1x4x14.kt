/*
 * Wraps DatabaseBackupSettings.notifiedUsers as a mutable property reference whose descriptor
 * shows a java.util.Collection getter.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to DatabaseBackupSettings.notifiedUsers
internal object BackupRestDocClosure1x4x14 : MutablePropertyReference1Impl(
    DatabaseBackupSettings::class.java, "notifiedUsers", "getNotifiedUsers()Ljava/util/Collection;", 0
) {
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as DatabaseBackupSettings).notifiedUsers
    }

    /**
     * At runtime the cast checks only that the value is a Collection; element types are erased, so
     * wrong elements pass through here unnoticed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as DatabaseBackupSettings).notifiedUsers = value as Collection<Nothing>
    }
}
