/*
 * Wraps DatabaseBackupSettings.isOn as a mutable property reference, so callers can both read and
 * write the flag.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to DatabaseBackupSettings.isOn
internal object BackupRestDocClosure1x4x10 : MutablePropertyReference1Impl(
    DatabaseBackupSettings::class.java, "isOn", "isOn()Z", 0
) {
    override fun get(receiver0: Any?): Any? {
        return (receiver0 as DatabaseBackupSettings).isOn
    }

    /**
     * The value is cast to Boolean first, so a null or non-Boolean argument throws before the
     * property is assigned.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as DatabaseBackupSettings).isOn = value as Boolean
    }
}
