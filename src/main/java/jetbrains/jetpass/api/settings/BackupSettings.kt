/*
 * Backup settings: name prefix, folder and resolved folder, archive type, cron schedule, count to
 * keep, read-only flag and status. ArchiveType maps stored type names to enum values.
 */
package jetbrains.jetpass.api.settings

import java.util.Calendar

interface BackupSettings : Settings {
    val namePrefix: String?
    val backupFolder: String?
    val archiveType: String?
    val status: Status?
    val isDatabaseReadonly: Boolean?
    val cronExpression: String?
    val countToKeep: Int?
    val resolvedBackupFolder: String?

    interface Status {
        val isInProgress: Boolean?
    }

    interface Data {
        val name: String?
        val timestamp: Calendar?
    }

    /**
     * typeName holds the stored form that getName returns; for example, TAR_GZ is stored as
     * "tar.gz".
     */
    enum class ArchiveType(private val typeName: String) {
        ZIP("zip"), TAR("tar"), TAR_GZ("tar.gz");

        fun getName(): String = typeName

        companion object {
            /**
             * The match is exact on the stored name, so getType("zip") gives ZIP, while
             * getType("ZIP"), null or any unknown name gives TAR_GZ.
             */
            @JvmStatic
            fun getType(name: String?): ArchiveType = values().firstOrNull { it.typeName == name } ?: TAR_GZ
        }
    }
}
